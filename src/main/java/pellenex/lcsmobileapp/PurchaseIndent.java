/*
 * A form for raising a new purchase request. onCreate binds the fields, fills the timestamp and
 * required-date fields with the current time, and starts GetDeptList, which fetches departments
 * into DeptNameList and then fills the department spinner with their names. submitData refuses to
 * continue when the spinner is empty, otherwise it starts saveNewPurIndent. That task copies every
 * field on the main thread, maps the chosen name back to an id with GetDeptCode, posts everything
 * with the session user id, and on success returns to DaskBoard.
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

public class PurchaseIndent extends AppCompatActivity {
    SessionManager session;
    ProgressDialog pDialog;
    Spinner spDept;
    /**
     * Holds id and name pairs in the order the server sent them; spinner positions follow this
     * order, and GetDeptCode searches it by name.
     */
    private ArrayList<DepartmentMaster> DeptNameList;
    /**
     * These are string copies of the form, taken in saveNewPurIndent's onPreExecute so that the
     * background step never touches the views.
     */
    String DeptNameTemp,DeptIdTemp,txtReqByST,txtReqMobST,txtPurposeST,txtNameVendorST;
    String txtProByIndenterST,txtAppCostST,txtRemarksST,txtdateTimeST,txtRequrmentST,txtReqdateST;
    EditText txtReqByT,txtReqMobT,txtPurposeT,txtNameVendorT,txtProByIndenterT,txtAppCostT,txtRemarksT,txtdateTimeT;
    EditText txtRequrmentT,txtReqdateT;
    JSONParser jParser = new JSONParser();
    private static final String TAG_SUCCESS = "error";
    private static String url_dataSave = "https://www.portal-host.example/PHP_APP/savePurchaseIndent.php";
    private static String url_DeptData = "https://www.portal-host.example/PHP_APP/getDeptData.php";
    ProgressDialog pDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_indent);
        this.DeptNameList = new ArrayList<>();
        spDept = findViewById(R.id.DrpSpinnerDept);
        session = new SessionManager(getApplicationContext());
        txtReqByT = findViewById(R.id.txtReqBy);
        txtReqMobT = findViewById(R.id.txtReqMob);
        txtPurposeT = findViewById(R.id.txtPurpose);
        txtNameVendorT = findViewById(R.id.txtNameVendor);
        txtProByIndenterT = findViewById(R.id.txtProByIndenter);
        txtAppCostT = findViewById(R.id.txtAppCost);
        txtRemarksT = findViewById(R.id.txtRemarks);

        txtdateTimeT = findViewById(R.id.txtdateTime);
        // The timestamp is day/month/year with 24-hour hours and minutes, and the required date
        // below uses the same day/month/year without a time. Both stay editable and are sent as
        // typed.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String myDate =   timeStampFormat.format(Calendar.getInstance().getTime());
        txtdateTimeT.setText(myDate);

        myDate =  new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        txtRequrmentT = findViewById(R.id.txtRequrment);
        txtReqdateT = findViewById(R.id.txtReqdate);
        txtReqdateT.setText(myDate);
        DeptIdTemp = "";
        new GetDeptList().execute();
    }

    private class GetDeptList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PurchaseIndent.this);
            pDialog.setMessage("Fetching Department..");
            // The dialog is not cancelable, so it stays up until onPostExecute dismisses it after
            // the fetch.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            // The department request always posts the fixed value ALL under txtProductName.
            params.put("txtProductName", "ALL");

            JSONObject jsonObject = jParser.makeHttpRequest(url_DeptData,"POST", params);
            Log.e("Response: ", "> " + jsonObject);
            // Without a reply only a log line is written; the spinner is then filled from the
            // empty list, and submitData will refuse to send.
            if (jsonObject != null) {
                try {
                    if (jsonObject != null) {
                        // Each serviceTypeArr entry needs id and DeptName, because a missing key
                        // throws JSONException; that ends the loop and keeps the departments
                        // already added.
                        final JSONArray jsonArray = jsonObject.getJSONArray("serviceTypeArr");
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = (JSONObject) jsonArray.get(i);
                            String Id = c.getString("id");
                            String DeptName = c.getString("DeptName");
                            DepartmentMaster departmentMaster = new DepartmentMaster(Id,DeptName);
                            DeptNameList.add(departmentMaster);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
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
            // This runs on the main thread after doInBackground, so the spinner is filled only
            // once the list is complete.
            populateDeptSpinner(spDept);
        }
    }
    private void populateDeptSpinner(Spinner spinner){
        // Labels are added in list order, so spinner position i shows DeptNameList entry i.
        List<String> lables = new ArrayList<>();
        for (int i = 0; i < DeptNameList.size(); i++) {
            lables.add(DeptNameList.get(i).getDeptName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    class saveNewPurIndent extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so view contents are read here and stored in
            // fields for doInBackground.
            DeptNameTemp = spDept.getSelectedItem().toString();
            // The spinner holds names only, so the id is found by matching the name; it is empty
            // if no department matches.
            DeptIdTemp = GetDeptCode(DeptNameTemp);
            txtReqByST = txtReqByT.getText().toString();
            txtdateTimeST = txtdateTimeT.getText().toString();
            txtReqMobST = txtReqMobT.getText().toString();
            txtPurposeST = txtPurposeT.getText().toString();
            txtNameVendorST = txtNameVendorT.getText().toString();
            txtProByIndenterST = txtProByIndenterT.getText().toString();
            txtAppCostST = txtAppCostT.getText().toString();
            txtRemarksST = txtRemarksT.getText().toString();
            txtRequrmentST = txtRequrmentT.getText().toString();
            txtReqdateST = txtReqdateT.getText().toString();
            pDialog2 = new ProgressDialog(PurchaseIndent.this);
            pDialog2.setMessage("Updating on Server ...");
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(true);
            pDialog2.show();
        }
        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("DeptId",DeptIdTemp);
                params.put("ReqByST",txtReqByST);
                params.put("dateTimeST",txtdateTimeST);
                params.put("ReqMobST",txtReqMobST);
                // The sender is the session user rather than any form field.
                params.put("EmpIdFrom",session.getUserId());
                params.put("PurposeST",txtPurposeST);
                params.put("NameVendorST",txtNameVendorST);
                params.put("ProByIndenterST",txtProByIndenterST);
                params.put("AppCostST",txtAppCostST);
                params.put("RemarksST",txtRemarksST);
                params.put("txtRequrment",txtRequrmentST);
                params.put("txtReqdate",txtReqdateST);

                JSONObject json = jParser.makeHttpRequest(url_dataSave,"POST", params);
                if (json == null) {
                    return null;
                }
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // On success a toast is posted to the main thread, then the screen hands over to
                // DaskBoard and finishes.
                if (success ==0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded", Toast.LENGTH_LONG).show();
                        }
                    });
                    // closing this screen
                    Intent intent = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP drops activities above an existing DaskBoard; NEW_TASK is needed
                    // because the start uses the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    final String errorMsg = json.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            pDialog2.dismiss();
        }
    }
    /**
     * The public (View) signature is the form a layout's android:onClick handler takes.
     */
    public void submitData(View view) {
        // getSelectedItem returns null when the spinner has no items, for example after an empty
        // department fetch, so no save is started then.
        if (spDept.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), "Select Department First!!", Toast.LENGTH_LONG).show();
            return;
        }
        new saveNewPurIndent().execute();
    }
    /**
     * Does a linear scan of DeptNameList by exact name. Every entry is checked, so with duplicate
     * names the last one wins: for (3, Stores) then (7, Stores), the name Stores gives 7. When
     * nothing matches it returns an empty string.
     */
    public String GetDeptCode(String InputName)
    {
        String DeptId = "";
        for(DepartmentMaster DD : DeptNameList)
        {
            if(DD.getDeptName().equals(InputName))
            {
                DeptId = DD.getId();
            }
        }
        return DeptId;
    }
}
