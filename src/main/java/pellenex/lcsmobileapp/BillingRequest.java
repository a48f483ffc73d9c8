/*
 * Collects a billing request on a form and posts it to a server script. onCreate binds the fields,
 * pre-fills the request date with today's date and hands the bill-date field to setDate.
 * SaveBillData starts saveBillingData. Its onPreExecute copies each field's text into the matching
 * String field, so doInBackground can build the POST parameters without reading views. The reply's
 * "error" value picks the outcome: 0 shows a success toast and returns to DaskBoard, any other
 * value shows "error_msg", and onPostExecute then dismisses the progress dialog.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingRequest extends AppCompatActivity {

    /**
     * Text snapshots of the EditTexts below, one per field with the same stem; onPreExecute
     * overwrites all of them before each save, so they hold the values of the latest attempt.
     */
    String txtClientNameST,txtSPOCST,txtMobileNoST,txtDesignationST,txtEmailST,txtJobTypeST,txtLocationST,txtJobNameST,txtRemarksST,txtdateTimeST,txtBAmtST,txtGSTAmtST,txtOcthrAmtST,txtDateOfBillST;
    EditText txtClientNameT,txtSPOCT,txtMobileNoT,txtDesignationT,txtEmailT,txtJobTypeT,txtLocationT,txtJobNameT,txtRemarksT,txtdateTimeT,txtBAmtT,txtGSTAmtT,txtOcthrAmtT,txtDateOfBillT;
    ProgressDialog pDialog,pDialog1,pDialog2;
    SessionManager session;
    String DeptIdTemp, DeptNameTemp,EmpIdTemp,EmpNameTemp;
    EditText spEmp;
    private ArrayList<EmpMaster> EmpNameList;



    /**
     * One parser per activity, used only from doInBackground; a null reply from makeHttpRequest
     * ends the task without any toast.
     */
    JSONParser jParser = new JSONParser();
    private static String url_dataSave = "https://www.server.example/PHP_EMPAPP/saveBillingData.php";
    /**
     * Key of the integer status in the reply: 0 selects the success branch and every other value
     * the error branch.
     */
    private static final String TAG_SUCCESS = "error";
    private static String url_EmpData = "https://www.server.example/PHP_EMPAPP/getEmpData.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_request);

        EmpNameList = new ArrayList<>();
        spEmp = findViewById(R.id.DrpSpinnerEmp);

        session = new SessionManager(getApplicationContext());

        txtdateTimeT= findViewById(R.id.txtdateTime);
        // Day and month are zero-padded to two digits and the year has four, in the device's
        // default time zone.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String date = df.format(Calendar.getInstance().getTime());
        txtdateTimeT.setText(date);


        txtJobNameT= findViewById(R.id.txtJobName);
        txtJobTypeT= findViewById(R.id.txtJobType);
        txtClientNameT= findViewById(R.id.txtClientName);
        txtLocationT= findViewById(R.id.txtLocation);
        txtSPOCT= findViewById(R.id.txtSPOC);
        txtMobileNoT= findViewById(R.id.txtMobileNo);
        txtDesignationT= findViewById(R.id.txtDesignation);
        txtEmailT= findViewById(R.id.txtEmail);

        txtBAmtT= findViewById(R.id.txtBAmt);
        txtGSTAmtT= findViewById(R.id.txtGSTAmt);
        txtOcthrAmtT= findViewById(R.id.txtOcthrAmt);
        txtDateOfBillT= findViewById(R.id.txtDateOfBill);
        new setDate(txtDateOfBillT,this);

        txtRemarksT= findViewById(R.id.txtRemarks);

        // EmpNameTemp is overwritten from spEmp in onPreExecute before every save, so this value
        // is never sent.
        EmpNameTemp="";
        EmpIdTemp="";


    }

    /**
     * Click handler with the View signature a layout onClick needs; each call starts a new task,
     * so two taps send two requests.
     */
    public void SaveBillData(View view) {
        new saveBillingData().execute();

    }


    class saveBillingData extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread prepare the progress dialog and read the form
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog1 = new ProgressDialog(BillingRequest.this);
            pDialog1.setMessage("Updating on Server ...");
            pDialog1.setIndeterminate(false);
            // Cancelling the dialog only hides it; the task has no cancel listener and keeps
            // running to the end.
            pDialog1.setCancelable(true);
            pDialog1.show();
            txtdateTimeST = txtdateTimeT.getText().toString();
            txtJobNameST = txtJobNameT.getText().toString();
            txtJobTypeST = txtJobTypeT.getText().toString();
            txtClientNameST = txtClientNameT.getText().toString();
            txtLocationST = txtLocationT.getText().toString();
            txtSPOCST = txtSPOCT.getText().toString();
            txtMobileNoST = txtMobileNoT.getText().toString();

            txtDesignationST = txtDesignationT.getText().toString();
            txtEmailST = txtEmailT.getText().toString();
            txtBAmtST = txtBAmtT.getText().toString();
            txtGSTAmtST = txtGSTAmtT.getText().toString();
            txtOcthrAmtST = txtOcthrAmtT.getText().toString();
            txtRemarksST = txtRemarksT.getText().toString();

            txtDateOfBillST = txtDateOfBillT.getText().toString();

            // spEmp is a free-text field, and whatever was typed is sent as ExecutedBy.
            EmpNameTemp = spEmp.getText().toString();

        }

        /**
         * Scans EmpNameList and returns the id of the last entry whose name equals Name exactly,
         * or "" when none match; for entries (1,A), (2,B), (3,A) and Name A it returns 3.
         */
        public String GetMatCode(String Name) {
            String tmpCode = "";
            Iterator<EmpMaster> Itr1;
            Itr1 = EmpNameList.iterator();

            while (Itr1.hasNext()) {
                EmpMaster tmp = Itr1.next();
                if (tmp.getEmpName().equals(Name))
                    tmpCode = tmp.getId();

            }
            return tmpCode;
        }

        /**
         * Saving billing request details
         */
        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> params = new HashMap<>();
            try {

                // Keys must match what the server script reads; UserId and EmployeeName come from
                // the session, not the form, and the bill date goes under the key txtDateOfBillST.
                params.put("txtdateTime", txtdateTimeST);
                params.put("txtJobName", txtJobNameST);
                params.put("txtJobType", txtJobTypeST);
                params.put("txtClientName", txtClientNameST);
                params.put("txtLocation", txtLocationST);
                params.put("txtSPOC", txtSPOCST);
                params.put("txtMobileNo", txtMobileNoST);
                params.put("UserId", session.getUserId());
                params.put("txtDesignation", txtDesignationST);
                params.put("txtEmail", txtEmailST);
                params.put("EmployeeName", session.getFullName());
                params.put("txtBAmt", txtBAmtST);
                params.put("txtGSTAmt", txtGSTAmtST);
                params.put("txtOcthrAmt", txtOcthrAmtST);
                params.put("txtRemarks", txtRemarksST);
                params.put("ExecutedBy", EmpNameTemp);
                params.put("txtDateOfBillST", txtDateOfBillST);

                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                if (json == null) {
                    return null;
                }


                // check json success tag

                // json success tag

                int success = json.getInt(TAG_SUCCESS);


                // getInt throws JSONException when the key is missing or not numeric, which skips
                // both branches and lands in the catch below.
                if (success == 0) {

                    // Toasts must be shown from the UI thread, so each branch posts its toast with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Data Save and Uploaded",
                                    Toast.LENGTH_LONG).show();

                        }
                    });


                    // closing this screen
                    Intent intent = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP closes any activities above an existing dashboard in the stack,
                    // and finish also closes this form, so Back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();


                } else {
                    // If error_msg is missing, getString throws and no message is shown.
                    final String strErrMsg = json.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    strErrMsg,
                                    Toast.LENGTH_LONG).show();


                        }
                    });
                }
            } catch (JSONException e) {
                // Parse failures are only logged; the task still returns null and the dialog is
                // closed in onPostExecute.
                e.printStackTrace();
            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after doInBackground returns, on the success, error and
            // null-reply paths alike.
            pDialog1.dismiss();

        }
    }






}
