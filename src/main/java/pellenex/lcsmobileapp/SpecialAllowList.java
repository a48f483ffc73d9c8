/*
 * Lists special-allowance records for the stored user and sends an approve or reject status for a
 * tapped record. onCreate builds the adapter over ItemArrayList and starts ShowAllSpAllow. That
 * task fills the list in the background, then attaches the adapter and sets this activity as its
 * listener. A button tap reaches showQuote, which stores the record's PANo and the status letter
 * and starts UpdateSpAllowStatus to post them. A successful update opens DaskBoard and finishes
 * this screen; failures show the server's message.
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

public class SpecialAllowList extends AppCompatActivity implements SpacialAllowAdapter.PADetailListener {

    private ProgressDialog pDialog, pDialog1;
    JSONParser jParser = new JSONParser();
    List<PAMaster> ItemArrayList;
    RecyclerView bRView;
    /**
     * Holds the last fetched "POSMain" array; it is only read within the load task.
     */
    JSONArray Pos = null;
    SessionManager session;
    SpacialAllowAdapter adapter;
    private LinearLayout Lm;
    /**
     * Inputs for UpdateSpAllowStatus, set by showQuote just before the task starts.
     */
    String PurId, Status;
    /**
     * In both the load and update replies an "error" value of 0 means success.
     */
    private static final String TAG_SUCCESS = "error";
    private static final String URL_GETALL = "https://www.staffportal.example/PHP_LCSEMPAPP/GetAllSpallowData.php";
    private static String url_UpdateStatus = "https://www.staffportal.example/PHP_LCSEMPAPP/updatePurReg.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_allow_list);
        session = new SessionManager(getApplicationContext());

        PurId = "";
        Status = "";

        bRView = findViewById(R.id.recylcerViewPI);
        // Tells RecyclerView that item changes do not alter the view's own size, so it can skip
        // relaying out the whole view.
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(this));

        ItemArrayList = new ArrayList<>();
        // The adapter wraps ItemArrayList itself, so rows added by the load task show once the
        // adapter is attached in onPostExecute.
        adapter = new SpacialAllowAdapter(this, ItemArrayList);
        // The load task starts at once; the adapter already exists so the task's post step can
        // attach it.
        new ShowAllSpAllow().execute();
    }

    @Override
    public void showQuote(PAMaster p, String status) {
        // PurId and Status are fields that UpdateSpAllowStatus reads in the background. A second
        // call before that read overwrites the first values.
        PurId = p.GetPANo();
        // Status is "A" or "R", as sent by the adapter's approve and reject buttons.
        Status = status;
        new UpdateSpAllowStatus().execute();
    }

    class UpdateSpAllowStatus extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog1 = new ProgressDialog(SpecialAllowList.this);
            pDialog1.setMessage("Updating Status in ...");
            pDialog1.setIndeterminate(false);
            pDialog1.setCancelable(true);
            pDialog1.show();
        }

        @Override
        protected String doInBackground(String... args) {
            final HashMap<String, String> params = new HashMap<String, String>();
            try {
                // PurId is the record's full PANo string, dashes included.
                params.put("PurId", PurId);
                params.put("Status", Status);
                JSONObject json = jParser.makeHttpRequest(url_UpdateStatus,"POST", params);
                pDialog1.dismiss();
                // No reply returns without a message; onPostExecute still runs.
                if (json == null) {
                    return null;
                }
                if (json.getInt(TAG_SUCCESS)== 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Purchase Request Updated!!!",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    // On success the list is not refreshed here; CLEAR_TOP with NEW_TASK returns
                    // to DaskBoard and finish closes this list.
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // This reply's failure text is read from "msg", while the save and load
                    // replies use "error_msg".
                    final String errormsg = json.getString("msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errormsg,
                                    Toast.LENGTH_LONG).show();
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
            pDialog1.dismiss();
        }
    }

    class ShowAllSpAllow extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SpecialAllowList.this);
            pDialog.setMessage("Showing Purchase Indent Data Now ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            final HashMap<String, String> params = new HashMap<String, String>();
            try {
                // The request carries only the stored user id.
                params.put("UserId", session.getUserId());
                JSONObject json = jParser.makeHttpRequest(URL_GETALL,
                        "POST", params);
                pDialog.dismiss();
                if (json == null) {
                    return null;
                }
                if (json.getInt(TAG_SUCCESS) == 0) {
                    // Each entry must have "purid", "EmpNm", "ReqDate", "Purpose" and "status"; a
                    // missing key ends the loop, leaving earlier rows in the list.
                    Pos = json.getJSONArray("POSMain");
                    for (int y = 0; y < Pos.length(); y++) {
                        JSONObject c1 = Pos.getJSONObject(y);
                        String purid = c1.getString("purid");
                        String EmpNm = c1.getString("EmpNm");
                        String ReqDate = c1.getString("ReqDate");
                        String Purpose = c1.getString("Purpose");
                        String status = c1.getString("status");
                        PAMaster product = new PAMaster(purid, EmpNm, ReqDate, Purpose, status);
                        // Added from the background thread before the adapter is attached, so no
                        // change notification is needed.
                        ItemArrayList.add(product);
                    }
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
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Attaching here, after the background step, makes the first layout read the complete
            // list; with an empty list the view stays blank.
            bRView.setAdapter(adapter);
            // Set after attaching; taps reach showQuote only once this runs.
            adapter.setListener(SpecialAllowList.this);
            pDialog.dismiss();
        }
    }


}
