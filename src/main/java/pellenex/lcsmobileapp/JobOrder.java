/*
 * Submits a job order: a reason plus a date-time stamp pre-filled with the current time, posted
 * with the session user's id. submitData starts saveNewJob, whose onPreExecute reads both fields
 * on the UI thread and shows a progress dialog. doInBackground posts them; a reply "error" of 0
 * shows a success toast and returns to DaskBoard, while any other value shows the reply's
 * "error_msg". onPostExecute dismisses the dialog once doInBackground returns.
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JobOrder extends AppCompatActivity {

    /**
     * Snapshots of the two fields, rewritten before each submit and read by the worker thread.
     */
    String txtdateTimeST,EdReasonST;
    EditText txtdateTimeT,EdReasonT;
    ProgressDialog pDialog2;
    SessionManager session;

    JSONParser jParser = new JSONParser();
    private static String url_dataSave = "https://www.server.example/PHP_EMPAPP/saveJobOder.php";
    private static final String TAG_SUCCESS = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_order);

        session = new SessionManager(getApplicationContext());

        EdReasonT = findViewById(R.id.EdReason);

        txtdateTimeT= findViewById(R.id.txtdateTime);
        // HH is the 24-hour clock, so a quarter past two in the afternoon shows as 14:15; the
        // field's text at submit time is what is posted.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String date = df.format(Calendar.getInstance().getTime());
        txtdateTimeT.setText(date);
    }

    public void submitData(View view) {
        new saveNewJob().execute();
    }

    class saveNewJob extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread read the form and prepare the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read here on the UI thread because doInBackground runs off it and must not touch
            // views.
            txtdateTimeST = txtdateTimeT.getText().toString();
            EdReasonST = EdReasonT.getText().toString();

            pDialog2 = new ProgressDialog(JobOrder.this);
            pDialog2.setMessage("Updating on Server ...");
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(true);
            pDialog2.show();


        }

        /**
         * Saving the job order
         */
        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> params = new HashMap<>();
            try {

                params.put("dateTimeST", txtdateTimeST);
                params.put("EdReason", EdReasonST);
                // The sender id comes from the session, not the form.
                params.put("EmpIdFrom", session.getUserId());


                // A null reply returns at once: no toast, and onPostExecute still closes the
                // dialog.
                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                if (json == null) {
                    return null;
                }


                // check json success tag

                // json success tag

                int success = json.getInt(TAG_SUCCESS);


                // getInt throws JSONException if the key is missing or not numeric, which skips
                // both branches.
                if (success == 0) {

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
                    // CLEAR_TOP closes activities above an existing dashboard, NEW_TASK is set
                    // because the application context starts it, and finish closes this form.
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
                // Parse failures are only logged and the task returns null.
                e.printStackTrace();
            }

            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String file_url) {
            // Runs on the UI thread after each return path of doInBackground.
            pDialog2.dismiss();

        }
    }
}
