/*
 * Shows the signed-in user's leave history. onCreate creates four empty lists and starts
 * GetLeaveStatus. Its worker thread POSTs the session user id and, when the reply's success is 1,
 * appends each row's from date, to date, apply date and status to the matching list. onPostExecute
 * then closes the dialog and hands those same lists to a LeaveStatusAdapter on the ListView. Any
 * other outcome, including a null reply, leaves the lists empty, so the list shows no rows.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveStatus extends AppCompatActivity {
    // Progress Dialog
    private ProgressDialog pDialog;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();
    // leave history rows
    JSONArray leaveRows = null;
    SessionManager session;
    String tmpCatId = "";
    ListView lv;

    // url to get the leave history
    private static String url_LeaveHistory = "https://www.staff-portal.example/PHP_APP/ShowLeaveHistory.php";
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Key of the JSON array that holds the leave rows.
     */
    private static final String TAG_PRODUCTS = "products";
    /**
     * Parallel lists: index i in each list belongs to the same leave row. The task fills them and
     * the adapter reads them.
     */
    private List<String> fromDate, toDate, applyDate, leaveStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status);
        session = new SessionManager(getApplicationContext());
        fromDate = new ArrayList<String>();
        toDate = new ArrayList<String>();
        applyDate = new ArrayList<String>();
        leaveStatus = new ArrayList<String>();
        new GetLeaveStatus().execute();
        // lv is assigned after the task starts. onPostExecute runs on the main thread, which
        // cannot reach it until onCreate returns, so lv is already set when it is used.
        lv = findViewById(R.id.listLeaveStatus);
    }
    class GetLeaveStatus extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LeaveStatus.this);
            pDialog.setMessage("Loading Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog before the history loads.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the leave history from url
         * */
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            // The server expects the user id under the key tpid.
            params.put("tpid", session.getUserId());
            Log.d("request!",session.getUserId());
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_LeaveHistory, "POST", params);
            // Returning here still runs onPostExecute, which installs an adapter over the empty
            // lists.
            if (json == null) {
                return null;
            }
            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // Any value other than 1 skips the loop and leaves the lists empty.
                if (success == 1) {
                    // products found
                    // Getting Array of products
                    leaveRows = json.getJSONArray(TAG_PRODUCTS);
                    // looping through All products
                    for (int i = 0; i < leaveRows.length(); i++) {
                        // All four values of a row are read before any list is appended. A missing
                        // key therefore stops the loop without leaving the lists at different
                        // lengths. With three rows, each list ends up with three entries.
                        JSONObject c = leaveRows.getJSONObject(i);
                        // Storing each json item in variable
                        String fromDate1 = c.getString("frmdate");
                        String toDate1 = c.getString("toDte");
                        String applyDate1 = c.getString("applyDate");
                        String leaveStatus1 = c.getString("leavStatus");
                        fromDate.add(fromDate1);
                        toDate.add( toDate1);
                        applyDate.add(applyDate1);
                        leaveStatus.add(leaveStatus1);
                        Log.d("request!",""+i);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting the leave history
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                public void run() {
                    // The adapter keeps these list objects rather than copies, so adding to them
                    // later changes what it shows once the list redraws.
                    lv.setAdapter(new LeaveStatusAdapter(LeaveStatus.this,fromDate, toDate, applyDate,leaveStatus));
                }
            });
        }
    }
}
