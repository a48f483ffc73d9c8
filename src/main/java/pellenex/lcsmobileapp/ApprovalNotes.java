/*
 * Posts a new approval note from seven text fields plus the session's user id, then acts on the
 * JSON reply. Tapping save starts a saveApprovalNote task. Its onPreExecute copies every field
 * into the String fields and shows a progress dialog, doInBackground sends those copies through
 * JSONParser, and onPostExecute closes the dialog. An "error" value of 0 shows a toast and opens
 * the dashboard, any other value shows the reply's error_msg, and no reply shows nothing.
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

/**
 * Form for a new approval note, posted with the logged-in user's id. The note then shows in
 * ApprovalNote_List with status Pending. On success it returns to DaskBoard.
 */
public class ApprovalNotes extends AppCompatActivity {

    /**
     * Plain copies of the field text, written in onPreExecute on the UI thread and read in
     * doInBackground; every save task this activity starts shares them.
     */
    String txtTitalST, txtSubjectST, txtAprFromST, txtRemarkST, txtPriorityST, txtCostST, txtdateTimeST;
    EditText txtTitalT, txtSubjectT, txtAprFromT, txtRemarkT, txtPriorityT, txtCostT, txtdateTimeT;
    ProgressDialog pDialog2;
    SessionManager session;

    JSONParser jParser = new JSONParser();
    /**
     * JSONParser keeps this path but replaces the scheme, host and port when the lcs.server
     * property is set.
     */
    private static String url_dataSave = "https://backend.example/mobileapp/saveApprovalNote.php";
    /**
     * Key read from the reply: 0 means the note was saved, and any other number means error_msg
     * holds the text to show.
     */
    private static final String TAG_SUCCESS = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_notes);

        session = new SessionManager(getApplicationContext());

        txtTitalT = findViewById(R.id.txtTital);
        txtSubjectT = findViewById(R.id.txtSubject);
        txtAprFromT = findViewById(R.id.txtAprFrom);
        txtRemarkT = findViewById(R.id.txtRemark);
        txtPriorityT = findViewById(R.id.txtPriority);
        txtCostT = findViewById(R.id.txtCost);
        txtdateTimeT = findViewById(R.id.txtdateTime);
        // Prefilled from the device clock, as JobOrder does; the user can edit it.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // Two-digit day and month, four-digit year and 24-hour time, the same text the server
        // receives unless the user edits it.
        txtdateTimeT.setText(df.format(Calendar.getInstance().getTime()));
    }

    /**
     * Each call starts a new task, so each tap posts the note once more.
     */
    public void SaveApprovalNote(View view) {
        new saveApprovalNote().execute();
    }

    class saveApprovalNote extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Views are read here on the UI thread. doInBackground uses only these copies.
            txtTitalST = txtTitalT.getText().toString();
            txtSubjectST = txtSubjectT.getText().toString();
            txtAprFromST = txtAprFromT.getText().toString();
            txtRemarkST = txtRemarkT.getText().toString();
            txtPriorityST = txtPriorityT.getText().toString();
            txtCostST = txtCostT.getText().toString();
            txtdateTimeST = txtdateTimeT.getText().toString();

            // Cancelable, but dismissing the dialog only hides it, because no cancel listener
            // stops the task.
            pDialog2 = new ProgressDialog(ApprovalNotes.this);
            pDialog2.setMessage("Updating on Server ...");
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(true);
            pDialog2.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("Tital", txtTitalST);
                params.put("Subject", txtSubjectST);
                params.put("AprFrom", txtAprFromST);
                params.put("Remark", txtRemarkST);
                params.put("Priority", txtPriorityST);
                params.put("Cost", txtCostST);
                params.put("dateTime", txtdateTimeST);
                // The user id comes from the session, not from a field on the form.
                params.put("UserId", session.getUserId());

                // Blocks this worker thread; null covers both a failed request and a reply that is
                // not a JSON object, and the task then ends without a toast.
                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                if (json == null) {
                    return null;
                }
                // A missing or non-numeric "error" throws JSONException, which the catch below
                // only prints.
                if (json.getInt(TAG_SUCCESS) == 0) {
                    // Toasts are posted to the UI thread because this code runs on the task's
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded", Toast.LENGTH_LONG).show();
                        }
                    });
                    Intent intent = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP reuses a dashboard already in the back stack and drops the
                    // activities above it; NEW_TASK goes with the application context used to
                    // build the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Closes the form after a successful save so it is not shown again.
                    finish();
                } else {
                    // A missing error_msg throws here, and the user then sees no message.
                    final String strErrMsg = json.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), strErrMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after every path through doInBackground, including the null and
         * exception returns, so the dialog is always dismissed. It overrides without the
         * annotation because the signature matches.
         */
        protected void onPostExecute(String file_url) {
            pDialog2.dismiss();
        }
    }
}
