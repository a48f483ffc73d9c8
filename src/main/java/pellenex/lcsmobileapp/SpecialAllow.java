/*
 * Shows a form for entering a special allowance, loads the department list from the server into a
 * spinner, and posts the filled form with the chosen department to the server. onCreate fills
 * today's date and starts GetDeptList. Its background step fills DeptNameList, and its post step
 * builds the spinner from that list. SaveSpALlowData starts saveSpAllowData only once a department
 * is selected. Its pre step copies every field and the department's id into activity fields on the
 * UI thread, and its background step sends them with the session's user id and full name.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialAllow extends AppCompatActivity {

    EditText txtdateTimeT,txtBAmtT,txtIncentiveTypeT,txtApproveByT,txtSanctionByT,txtRemarksT;
    SessionManager session;
    /**
     * Filled only by GetDeptList and read by both the spinner builder and GetDeptCode, so spinner
     * positions and list entries stay in the same order.
     */
    private ArrayList<DepartmentMaster> DeptNameList;
    JSONParser jParser = new JSONParser();
    /**
     * Snapshot of the form taken on the UI thread before the save request runs, so the background
     * step never reads views.
     */
    String DeptNameTemp,DeptIdTemp,txtdateTimeST,txtBAmtST,txtIncentiveTypeST,txtApproveByST,txtSanctionByST,txtRemarksST;
    ProgressDialog pDialog,pDialog1;
    Spinner spDept,spEmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_allow);

        spDept = findViewById(R.id.DrpSpinnerDept);
        DeptNameList = new ArrayList<DepartmentMaster>();
        session = new SessionManager(getApplicationContext());
        txtdateTimeT = findViewById(R.id.txtdateTime);
        txtBAmtT = findViewById(R.id.txtBAmt);
        txtIncentiveTypeT = findViewById(R.id.txtIncentiveType);
        txtApproveByT = findViewById(R.id.txtApproveBy);
        txtSanctionByT = findViewById(R.id.txtSanctionBy);
        txtRemarksT = findViewById(R.id.txtRemarks);
        // Day/month/year with two-digit day and month, taken from the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentTime = dateFormat.format(Calendar.getInstance().getTime());
        txtdateTimeT.setText(currentTime);
        DeptNameTemp = "";
        DeptIdTemp = "";
        // The spinner stays empty until this task's post step runs.
        new GetDeptList().execute();
    }
    public void SaveSpALlowData(View v)
    {
        // Also covers an empty spinner, for example when the department request returned nothing;
        // without it the save task would throw when it reads the selection.
        if (spDept.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), "Select Department First!!", Toast.LENGTH_LONG).show();
            return;
        }
        new saveSpAllowData().execute();
    }

    private static String url_DeptData = "https://www.staffportal.example/PHP_LCSEMPAPP/getDeptData.php";

    private class GetDeptList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SpecialAllow.this);
            pDialog.setMessage("Fetching Department..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            HashMap<String, String> params = new HashMap<String, String>();
            // The request posts one fixed parameter; the reply is expected to hold a
            // "serviceTypeArr" array of objects with "id" and "DeptName".
            params.put("txtProductName", "ALL");
            JSONObject jsonObject = jParser.makeHttpRequest(url_DeptData, "POST", params);

            Log.e("Response: ", "> " + jsonObject);
            if (jsonObject != null) {
                if (jsonObject != null) {
                    try {
                        // A missing key stops the loop at that entry; departments added before it
                        // stay in the list.
                        JSONArray contacts = jsonObject.getJSONArray("serviceTypeArr");
                        // looping through all departments
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = (JSONObject) contacts.get(i);
                            String id = c.getString("id");
                            String DeptName = c.getString("DeptName");
                            DepartmentMaster departmentMaster = new DepartmentMaster(id, DeptName);
                            DeptNameList.add(departmentMaster);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Runs on the UI thread after the background step, so the list is complete before the
            // spinner reads it.
            populateDeptSpinner(spDept);
        }
    }

    /**
     * Labels are added in list order, so spinner position i names DeptNameList entry i.
     */
    private void populateDeptSpinner(Spinner spin) {
        // Spinner Drop down elements
        List<String> lables = new ArrayList<String>();
        for (int i = 0; i < DeptNameList.size(); i++) {
            lables.add(DeptNameList.get(i).getDeptName());
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spin.setAdapter(dataAdapter);
    }
    /**
     * Scans every entry and keeps the last id whose name matches exactly; for entries (1, HR) and
     * (2, IT), "IT" gives "2", and an unknown name gives an empty string.
     */
    public String GetDeptCode(String DeptName) {
        String DeptId = "";
        for (DepartmentMaster master : DeptNameList) {
            if (master.getDeptName().equals(DeptName)) {
                DeptId = master.getId();
            }
        }
        return DeptId;
    }
    private static String url_dataSave = "https://www.staffportal.example/PHP_LCSEMPAPP/saveSpecialAllow.php";
    /**
     * The reply's "error" field equal to 0 means the save succeeded.
     */
    private static final String TAG_SUCCESS = "error";
    class saveSpAllowData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog1 = new ProgressDialog(SpecialAllow.this);
            pDialog1.setMessage("Updating on Server ...");
            pDialog1.setIndeterminate(false);
            pDialog1.setCancelable(true);
            pDialog1.show();
            txtdateTimeST = txtdateTimeT.getText().toString();
            txtBAmtST = txtBAmtT.getText().toString();
            txtIncentiveTypeST = txtIncentiveTypeT.getText().toString();
            txtApproveByST = txtApproveByT.getText().toString();
            txtSanctionByST = txtSanctionByT.getText().toString();
            txtRemarksST = txtRemarksT.getText().toString();
            // Non-null here because SaveSpALlowData starts this task only when an item is
            // selected.
            DeptNameTemp = spDept.getSelectedItem().toString();
            DeptIdTemp = GetDeptCode(DeptNameTemp);
        }
        @Override
        protected String doInBackground(String... args) {
            final HashMap<String, String> params = new HashMap<String, String>();
            try {
                params.put("txtdateTime", txtdateTimeST);
                params.put("txtBAmt", txtBAmtST);
                params.put("txtIncentiveType", txtIncentiveTypeST);
                params.put("txtApproveBy", txtApproveByST);
                params.put("txtSanctionBy", txtSanctionByST);
                params.put("txtRemarks", txtRemarksST);
                params.put("DeptName", DeptNameTemp);
                params.put("DeptId", DeptIdTemp);
                // User id and full name come from the stored login session, not from the form.
                params.put("UserId", session.getUserId());
                params.put("EmployeeName", session.getFullName());
                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                // No reply skips all messages; onPostExecute still closes the dialog.
                if (json == null) {
                    return null;
                }
                // Any other "error" value takes the failure branch and shows the reply's
                // "error_msg" text.
                if (json.getInt(TAG_SUCCESS) == 0) {
                    // Toasts must be shown on the UI thread, so they are posted from this
                    // background step.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP with NEW_TASK returns to an existing DaskBoard in the task and
                    // removes activities above it; finish also closes this form.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    final String errormsg = json.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errormsg,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (JSONException e) {
                // A missing key in the reply ends the task with no message shown.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            pDialog1.dismiss();
        }
    }
}
