/*
 * Lets the user pick a new status and enter a comment for one approval note, then posts both to
 * the server. The note arrives as the "AppObject" extra in onCreate. updateStatusNow makes sure a
 * radio button is selected before starting UpdateAppNote. That task's onPreExecute reads the
 * chosen button's text and the comment on the UI thread, and doInBackground sends the POST. On
 * success the list screen is reopened and this one finishes.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalNoteStatus extends AppCompatActivity {
    RadioGroup RBGStatusT;
    EditText EdReasonT;
    String RBGStatusST, EdReasonST;
    ApprovalNoteMaster ApprovalNoteObject;
    ProgressDialog pDialog;
    SessionManager session;
    JSONParser jParser = new JSONParser();
    /**
     * The response carries its result code under the "error" key; 0 means success.
     */
    private static final String TAG_SUCCESS = "error";
    private static String url_UpdateStatus = "https://backend.example/mobileapp/updateAppNote.php";

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_note_status);

        Intent i = getIntent();
        session = new SessionManager(getApplicationContext());
        // This is null if the activity is started without the "AppObject" extra.
        ApprovalNoteObject= (ApprovalNoteMaster) i.getSerializableExtra("AppObject");

        EdReasonT= findViewById(R.id.EdReason);
        RBGStatusT= findViewById(R.id.RBGSubsReqChg);

    }
    public void updateStatusNow(View view){
        // Without this check, onPreExecute would look up View.NO_ID and find no button to read the
        // status text from.
        if (RBGStatusT.getCheckedRadioButtonId() == View.NO_ID) {
            Toast.makeText(getApplicationContext(), "Select Status First!!", Toast.LENGTH_LONG).show();
            return;
        }
        new UpdateAppNote().execute();
    }
    class UpdateAppNote extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // get the text of the selected status radio button
            int SelectType =RBGStatusT.getCheckedRadioButtonId();
            RadioButton RBStatus=findViewById(SelectType);
            RBGStatusST = RBStatus.getText().toString();

            EdReasonST = EdReasonT.getText().toString();

            pDialog = new ProgressDialog(ApprovalNoteStatus.this);
            pDialog.setMessage("Updating Status in ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected  String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            try {
                // The status and comment go as the form fields Appid, Status and Comments. Status
                // is the label text of the chosen radio button, not its id.
                map.put("Appid", ApprovalNoteObject.GetAppId());
                map.put("Status", RBGStatusST);
                map.put("Comments", EdReasonST);
                JSONObject json = jParser.makeHttpRequest(url_UpdateStatus, "POST", map);
                pDialog.dismiss();
                if (json == null) {
                    return null;
                }

                // getInt throws JSONException when the key is missing; the catch below only logs
                // it, so the user stays on this screen with no message.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Approval Note Updated!!!", Toast.LENGTH_LONG).show();
                        }
                    });

                    // CLEAR_TOP with the default launch mode finishes an existing
                    // ApprovalNote_List and recreates it. Its onCreate then fetches the notes
                    // again, so the new status shows.
                    Intent start = new Intent(getApplicationContext(),
                            ApprovalNote_List.class);
                    start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(start);
                    finish();
                } else {

                    // Failure responses carry their text under "msg". The user stays on this
                    // screen and can submit again.
                    final String errorMsg = json.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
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
            // Dismisses the dialog on every path, including a null response or a JSONException,
            // where doInBackground ends without reaching a success branch.
            pDialog.dismiss();

        }

    }
}
