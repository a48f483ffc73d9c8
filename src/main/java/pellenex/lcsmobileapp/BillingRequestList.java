/*
 * Loads the current user's requests from the server and lists them in a RecyclerView. onCreate
 * sets up the view and a PAAdapter over the empty ItemArrayList, then starts
 * ShowAllBillingRequest. That task posts UserId and turns each element of the reply's "POSMain"
 * array into a PAMaster appended to that same list. It shows "error_msg" when the "error" value is
 * not 0. The adapter is attached in onPostExecute, after loading, so the rows appear in one pass.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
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

public class BillingRequestList extends AppCompatActivity {

    PAAdapter adapter;
    /**
     * The same list instance is handed to the adapter and filled by the task, so the items added
     * later are what the adapter shows.
     */
    List<PAMaster> ItemArrayList;
    SessionManager session;
    RecyclerView bRView;
    private ProgressDialog pDialog;
    private LinearLayout Lm;

    JSONParser jParser = new JSONParser();
    private static final String URL_GETALL = "https://www.server.example/PHP_EMPAPP/GetAllReqData.php";

    private static final String TAG_SUCCESS = "error";

    JSONArray Pos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_request_list);

        session = new SessionManager(getApplicationContext());

        bRView = findViewById(R.id.recylcerView);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(this));


        ItemArrayList = new ArrayList<>();
        adapter = new PAAdapter(this, ItemArrayList);

        new ShowAllBillingRequest().execute();

    }

    class ShowAllBillingRequest extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BillingRequestList.this);
            pDialog.setMessage("Showing PA Data Now ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> params = new HashMap<>();
            try {


                params.put("UserId", session.getUserId());

                JSONObject json = jParser.makeHttpRequest(URL_GETALL, "POST",
                        params);

                pDialog.dismiss();
                if (json == null) {
                    return null;
                }

                // json success tag

                int success = json.getInt(TAG_SUCCESS);
                // Each element must carry all five keys: getString throws on a missing one, ending
                // the loop, so rows parsed before the bad element stay in the list; if the third
                // element lacks TotalAmt, two rows are shown.
                if (success == 0) {

                    Pos = json.getJSONArray("POSMain");


                    String PaNo, PaDate, PaStatus,SupplyName,TotalAmt;

                    for (int i = 0; i < Pos.length(); i++) {
                        JSONObject c = Pos.getJSONObject(i);
                        PaNo = c.getString("PaNo");
                        PaDate = c.getString("PaDate");
                        PaStatus = c.getString("PaStatus");
                        SupplyName= c.getString("SupplyName");
                        TotalAmt= c.getString("TotalAmt");

                        ItemArrayList.add(new PAMaster(PaNo,PaDate, PaStatus,SupplyName, TotalAmt));
                    }


                } else {

                    // A missing error_msg throws here and no message is shown.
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
                // Parse failures are only logged; onPostExecute still attaches the adapter with
                // whatever rows were added.
                e.printStackTrace();
            }
            return null;
        }


        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String file_url) {
            // Setting the adapter after loading lets the first layout read the filled list without
            // a change notification.
            bRView.setAdapter(adapter);
            pDialog.dismiss();
        }

    }


}
