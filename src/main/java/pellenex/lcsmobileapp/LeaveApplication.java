/*
 * Submits a leave request from a form with two date fields, a reason and a radio group for the
 * leave type. SaveLeave needs a checked leave type and an active network before it starts
 * saveLeaveEntry. The task copies the form into activity fields on the UI thread, then POSTs them
 * from a worker thread along with the session's user id and user name, and reads the reply's
 * status. Status 0 shows a toast and returns to DaskBoard; any other status shows the server's
 * error_msg. onPostExecute closes the progress dialog once the background work returns.
 */
package pellenex.lcsmobileapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplication extends AppCompatActivity {
    SessionManager session;
    EditText EdDDfT, EdDDtT, EdReasonT;
    private RadioGroup radioLeaveTypeT;
    /**
     * Copies of the form text, taken on the UI thread in onPreExecute so that doInBackground reads
     * plain strings instead of the views.
     */
    String EdDDfST, EdDDtST, EdReasonST;
    /**
     * Label text of the checked radio button, sent as the LeaveType parameter.
     */
    private String rdoLeaveType;
    private ProgressDialog pDialog;

    // url to save a leave request
    private static String url_SaveLeave = "https://www.staff-portal.example/PHP_APP/saveLeave.php";
    /**
     * The server's status field is literally named "error"; 0 means the leave was saved.
     */
    private static final String TAG_SUCCESS = "error";
    JSONParser jParser = new JSONParser();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);
        radioLeaveTypeT = findViewById(R.id.radioDrivingLicense);
        EdDDfT = findViewById(R.id.EdDDf);
        // The setDate instance is not stored, so nothing in this class refers to it again.
        new setDate(EdDDfT,LeaveApplication.this);
        EdDDtT = findViewById(R.id.EdDDt);
        new setDate(EdDDtT,LeaveApplication.this);
        EdReasonT = findViewById(R.id.EdReason);
        session = new SessionManager(getApplicationContext());
    }
    /**
     * The OK button finishes the activity, so the user leaves the form. Because the dialog is
     * cancelable, back only closes the dialog and keeps the form open.
     */
    public void displayAlert() {
        new AlertDialog.Builder(this).setMessage("Please Check Your Internet Connection and Try Again").setTitle("Network Error").setCancelable(true).setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false.
     * Otherwise the result is true only if the network reports both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {return true;}
        return false;
    }

    /**
     * The View parameter gives this method the signature a layout onClick handler needs. The leave
     * type is checked before connectivity, so the toast appears even when offline, and the task
     * starts only when both checks pass.
     */
    public void SaveLeave(View view) {
        if(radioLeaveTypeT.getCheckedRadioButtonId() == View.NO_ID){
            Toast.makeText(getApplicationContext(), "Select Leave Type First!!", Toast.LENGTH_LONG).show();
        }
        else if(isOnline()){
            new saveLeaveEntry().execute();
        }
        else{
            displayAlert();
        }
    }

    class saveLeaveEntry extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread read the form and prepare the Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EdDDfST= EdDDfT.getText().toString();
            EdDDtST = EdDDtT.getText().toString();
            EdReasonST=EdReasonT.getText().toString();
            // SaveLeave starts this task only once a leave type is checked.
            int id = radioLeaveTypeT.getCheckedRadioButtonId();
            RadioButton myRadioButton = findViewById(id);
            // The button's visible text is the value sent, so renaming a label in the layout
            // changes what the server receives.
            rdoLeaveType = myRadioButton.getText().toString();
            pDialog = new ProgressDialog(LeaveApplication.this);
            pDialog.setMessage("Updating on Server ...");
            pDialog.setIndeterminate(false);
            // Cancelable, so back dismisses the dialog while the request keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        /**
         * Sending the leave request to the server
         * */
        protected String doInBackground(String... args) {
            // The keys are the field names the server script reads, so they must match it exactly.
            HashMap<String, String> params = new HashMap<>();
            try {
                // Building Parameters

                params.put("EdDDfST",EdDDfST);
                Log.d("request!",""+EdDDfST);
                params.put("EdDDtST",EdDDtST);
                params.put("EdReasonST",EdReasonST);
                // UserId and EmpCode come from the session, not from the form.
                params.put("UserId",session.getUserId());
                params.put("LeaveType",rdoLeaveType);
                params.put("EmpCode",session.getUserName());

                // sending leave data through http request
                JSONObject json = jParser.makeHttpRequest(url_SaveLeave,
                        "POST", params);
                // A null reply returns with no toast; onPostExecute still dismisses the dialog.
                if (json == null) {
                    return null;
                }

                // check json success tag
                int result = json.getInt(TAG_SUCCESS);
                // For a reply of {"error":0} the leave counts as saved; for
                // {"error":1,"error_msg":"..."} that message is shown. A reply without "error"
                // makes getInt throw, and the catch below only logs it.
                if (result == 0) {
                    // successfully updated
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded", Toast.LENGTH_LONG).show();
                        }
                    });
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP removes activities stacked above an existing DaskBoard instead of
                    // adding a second one on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting dashboard
                    startActivity(i);
                    // Closing the form means back from the dashboard does not return to it.
                    finish();

                } else {

                    // failed to save leave
                    final String errormsg = json.getString("error_msg");
                    // errormsg is final so the Runnable can capture it. A reply without error_msg
                    // throws before this point, and no toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once the leave is saved
            pDialog.dismiss();
        }
    }
}
