/*
 * Screen for sending a suggestion. Two background tasks started from onCreate fetch employee and
 * department lists into EmpNameList and DeptNameList, and each fills its own spinner when it
 * finishes. The save button runs SaveSuggestion, which starts saveNewSuggestion only once both
 * spinners have a selection. That task reads the chosen names and both text fields on the UI
 * thread, maps the names back to ids through the lists, and posts them with the session user id.
 * On a zero status it opens DaskBoard and closes this screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionBox extends AppCompatActivity {
    /**
     * Snapshot of the chosen names and ids, filled in saveNewSuggestion.onPreExecute on the UI
     * thread and read by its doInBackground.
     */
    String EmpNameTemp,EmpIdTemp;
    String DeptNameTemp,DeptIdTemp;
    /**
     * Text of the two reason fields, captured at the same moment as the selection above.
     */
    String EdReasonST,EdReasonST1;
    EditText EdReasonT,EdReasonT1;
    Spinner spEmp,spDept;
    JSONParser jParser = new JSONParser();
    /**
     * The response key read as the status code: 0 means the server accepted the request, and any
     * other value leads to the "error_msg" branch.
     */
    private static final String TAG_SUCCESS = "error";
    private static String url_EmpData = "https://portal.example/app/getEmpData.php";
    private static String url_DeptData = "https://portal.example/app/getDeptData.php";
    private static String url_dataSave = "https://portal.example/app/getsaveSuggestion.php";
    /**
     * Filled by the fetch tasks in server order; both the spinner positions and the name-to-id
     * lookups depend on these lists.
     */
    private ArrayList<EmpMaster> EmpNameList;
    private ArrayList<DepartmentMaster> DeptNameList;
    /**
     * Each task has its own dialog, so the two fetches started together each dismiss only their
     * own.
     */
    ProgressDialog pDialog,pDialog1,pDialog2;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_box);
        EmpNameList = new ArrayList<EmpMaster>();
        DeptNameList = new ArrayList<DepartmentMaster>();
        spEmp = findViewById(R.id.DrpSpinnerEmp);
        spDept = findViewById(R.id.DrpSpinnerDept);
        EdReasonT = findViewById(R.id.EdReason);
        EdReasonT1 = findViewById(R.id.EdReason1);
        session = new SessionManager(getApplicationContext());
        EmpNameTemp = "";
        EmpIdTemp = "";
        DeptNameTemp = "";
        DeptIdTemp = "";
        // Each fetch fills its own spinner in its onPostExecute, so neither spinner depends on the
        // other task.
        new GetEmpList().execute();
        new GetDeptList().execute();
    }
    /**
     * A spinner has no selected item when its adapter is empty, for example after a failed fetch;
     * returning here keeps saveNewSuggestion.onPreExecute from calling toString on null.
     */
    public void SaveSuggestion(View view){
        if (spEmp.getSelectedItem() == null || spDept.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), "Select Employee and Department First!!", Toast.LENGTH_LONG).show();
            return;
        }
        new saveNewSuggestion().execute();
    }

    /**
     * Shows a non-cancelable dialog, posts a fixed filter, parses the "serviceTypeArr" array into
     * DeptNameList and then fills the department spinner.
     */
    private class GetDeptList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(SuggestionBox.this);
            pDialog.setMessage("Fetching Department..");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating list param
            HashMap<String, String> params = new HashMap<>();
            params.put("txtProductName", "ALL");

            // Making a request to url and getting response
            JSONObject jsonObject = jParser.makeHttpRequest(url_DeptData, "POST", params);

            Log.e("Response: ", "> " + jsonObject);
            if (jsonObject != null) {
                try {
                    // Getting JSON Array node
                    if (jsonObject != null) {
                        // Each element must carry "id" and "DeptName"; a missing key throws
                        // JSONException, which is caught below, and rows read before it stay in
                        // the list.
                        JSONArray contacts = jsonObject.getJSONArray("serviceTypeArr");
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = (JSONObject) contacts.get(i);
                            DepartmentMaster svc = new DepartmentMaster(c.getString("id"), c.getString("DeptName"));
                            DeptNameList.add(svc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no response the list stays empty, and the spinner later gets an empty
                // adapter.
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
            // Runs after both success and failure of the fetch, so the spinner receives an adapter
            // even when it has no rows.
            populateDeptSpinner(spDept);
        }
    }

    /**
     * Same flow as GetDeptList, but it sends the session user id as "Uid" and reads "EmpName", so
     * the employee choices depend on who is logged in.
     */
    private class GetEmpList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog1 = new ProgressDialog(SuggestionBox.this);
            pDialog1.setMessage("Fetching Employee..");
            pDialog1.setCancelable(false);
            pDialog1.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating list param
            HashMap<String, String> params = new HashMap<>();
            params.put("Uid", session.getUserId());

            // Making a request to url and getting response
            JSONObject jsonObject = jParser.makeHttpRequest(url_EmpData, "POST", params);

            Log.e("Response: ", "> " + jsonObject);
            if (jsonObject != null) {
                try {
                    // Getting JSON Array node
                    if (jsonObject != null) {
                        JSONArray contacts = jsonObject.getJSONArray("serviceTypeArr");
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = (JSONObject) contacts.get(i);
                            EmpMaster svc = new EmpMaster(c.getString("id"), c.getString("EmpName"));
                            EmpNameList.add(svc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress1 dialog
            if (pDialog1.isShowing())
                pDialog1.dismiss();
            populateEmpSpinner(spEmp);
        }
    }

    /**
     * Scans EmpNameList and keeps the id of the last entry whose name equals ItemName, or "" when
     * none matches; with entries ("3","A") and ("7","A"), asking for "A" gives "7".
     */
    public String GetMatCode(String ItemName) {
        String ItemCode = "";
        for (int i = 0; i < EmpNameList.size(); i++) {
            EmpMaster svc = EmpNameList.get(i);
            if (svc.getEmpName().equals(ItemName)) {
                ItemCode = svc.getId();
            }
        }
        return ItemCode;
    }

    /**
     * Same lookup over DeptNameList; because the spinner holds only names, departments that share
     * a name resolve to the last one's id.
     */
    public String GetDeptCode(String ItemName) {
        String ItemCode = "";
        for (int i = 0; i < DeptNameList.size(); i++) {
            DepartmentMaster svc = DeptNameList.get(i);
            if (svc.getDeptName().equals(ItemName)) {
                ItemCode = svc.getId();
            }
        }
        return ItemCode;
    }

    private void populateEmpSpinner(Spinner spinner) {
        // Labels are added in list order, so spinner position i shows EmpNameList entry i.
        List<String> lables = new ArrayList<String>();
        for (int i = 0; i < EmpNameList.size(); i++) {
            lables.add(EmpNameList.get(i).getEmpName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    private void populateDeptSpinner(Spinner spinner) {
        List<String> lables = new ArrayList<String>();
        for (int i = 0; i < DeptNameList.size(); i++) {
            lables.add(DeptNameList.get(i).getDeptName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Captures the form on the UI thread, posts it in the background and acts on the status code;
     * onPostExecute dismisses the dialog whenever doInBackground returns.
     */
    class saveNewSuggestion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SaveSuggestion starts this only when both spinners have a selection.
            EmpNameTemp = spEmp.getSelectedItem().toString();
            // Ids are recovered by name because the spinner adapters hold plain strings.
            EmpIdTemp = GetMatCode(EmpNameTemp);
            DeptNameTemp = spDept.getSelectedItem().toString();
            DeptIdTemp = GetDeptCode(DeptNameTemp);

            EdReasonST = EdReasonT.getText().toString();
            EdReasonST1 = EdReasonT1.getText().toString();

            pDialog2 = new ProgressDialog(SuggestionBox.this);
            pDialog2.setMessage("Updating on Server ...");
            pDialog2.setIndeterminate(false);
            // Unlike the fetch dialogs, this one can be dismissed with the back button.
            pDialog2.setCancelable(true);
            pDialog2.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();

            try {
                // Building Parameters
                params.put("DeptId", DeptIdTemp);
                params.put("EmpIdTo", EmpIdTemp);
                params.put("Suggestion", EdReasonST);
                params.put("Suggestion1", EdReasonST1);
                // The sender is the logged-in user, and the receiver is the selected employee.
                params.put("EmpIdFrom", session.getUserId());

                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                // A null response ends the task with no message, and onPostExecute still dismisses
                // the dialog.
                if (json == null) {
                    return null;
                }

                // A missing "error" key throws JSONException, which is caught at the end, so
                // nothing is shown.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 0) {
                    // Toasts are posted to the UI thread because doInBackground runs on a worker
                    // thread.
                    SuggestionBox.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded", Toast.LENGTH_LONG).show();
                        }
                    });
                    // CLEAR_TOP removes activities above an existing DaskBoard, and finish() drops
                    // this screen so back does not return to the filled form.
                    Intent in = new Intent(getApplicationContext(), DaskBoard.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    finish();



                } else {
                    // server rejected the suggestion
                    final String errorMsg = json.getString("error_msg");

                    // The message was read from "error_msg"; if that key is missing, getString
                    // throws before this point and no toast appears.
                    SuggestionBox.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once the suggestion is sent
            pDialog2.dismiss();

        }

    }
}
