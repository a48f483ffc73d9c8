/*
 * Fetches the approval notes for the logged-in user from the server and lists them, opening the
 * status screen when a row's button is tapped. onCreate builds the adapter around ItemArrayList
 * while the list is still empty, then starts ShowAllApprovalNotes. That task's doInBackground
 * POSTs the session user id, parses each entry of the "POSMain" array into an ApprovalNoteMaster,
 * and appends it to that same list. onPostExecute then attaches the adapter and registers this
 * activity as its listener, so the rows are first drawn from the filled list.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalNote_List  extends AppCompatActivity implements ApprovalNoteAdapter.AppDetailListener {

    JSONParser jParser = new JSONParser();
    List<ApprovalNoteMaster> ItemArrayList;
    private ProgressDialog pDialog;
    JSONArray Pos = null;
    /**
     * The response carries its result code under this key; 0 means success, as in
     * ApprovalNoteStatus.
     */
    private static final String TAG_SUCCESS = "error";
    ApprovalNoteAdapter adapter;
    RecyclerView bRView;
    private LinearLayout Lm;
    private static final String URL_GETALL = "https://backend.example/mobileapp/GetAllApproData.php";
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_note_list);
        session = new SessionManager(getApplicationContext());

        bRView = findViewById(R.id.recylcerViewApp);
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(ApprovalNote_List.this));
        ItemArrayList = new ArrayList<>();
        // The adapter keeps this list reference, so rows appended by the background task show
        // without any copying. The adapter is attached to the RecyclerView only in onPostExecute.
        adapter = new ApprovalNoteAdapter(ApprovalNote_List.this, ItemArrayList);

        new ShowAllApprovalNotes().execute();
    }

    @Override
    public void showQuote(ApprovalNoteMaster appObj) {
        Intent start = new Intent(getApplicationContext(), ApprovalNoteStatus.class);
        start.putExtra("AppObject", appObj);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(start);
    }

    class ShowAllApprovalNotes extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ApprovalNote_List.this);
            pDialog.setMessage("Showing Approval Note Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            try {
                // The session user id is the only parameter posted.
                params.put("UserId", session.getUserId());
                JSONObject json = jParser.makeHttpRequest(URL_GETALL, "POST", params);
                pDialog.dismiss();
                if (json == null) {
                    return null;
                }

                int success = json.getInt(TAG_SUCCESS);
                if (success == 0) {
                    Pos = json.getJSONArray("POSMain");
                    // getString throws JSONException when an entry lacks any of these keys. The
                    // loop then stops, and notes added before that entry stay in the list.
                    for (int i = 0; i < Pos.length(); i++) {
                        JSONObject c = Pos.getJSONObject(i);
                        String AppId = c.getString("AppId");
                        String Tital = c.getString("Tital");
                        String dateTime = c.getString("dateTime");
                        String Subject = c.getString("Subject");
                        String AprFrom = c.getString("AprFrom");
                        String Remark = c.getString("Remark");
                        String Priority = c.getString("Priority");
                        String EmpCode = c.getString("EmpCode");
                        String ApiCode = c.getString("ApiCode");
                        String Status = c.getString("Status");
                        String EmpName = c.getString("EmpName");

                        // The argument order follows the ApprovalNoteMaster constructor. Each
                        // value is a string even when the JSON holds a number, because getString
                        // converts it.
                        ItemArrayList.add(new ApprovalNoteMaster(AppId, Tital, dateTime, Subject, AprFrom, Remark, Priority, EmpCode, ApiCode, Status, EmpName));
                    }
                } else {
                    // Failure responses here use "error_msg", not "msg" as in ApprovalNoteStatus.
                    final String errorMsg = json.getString("error_msg");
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
            // The RecyclerView first sees the list only after parsing is done, so no change
            // notification is needed. After a null response or an error it shows whatever rows
            // were added, possibly none.
            bRView.setAdapter(adapter);
            // From here on, both row buttons reach showQuote.
            adapter.setListener(ApprovalNote_List.this);
            pDialog.dismiss();
        }
    }
}
