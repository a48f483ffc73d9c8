/*
 * Shows the signed-in user's records in a scrolling list. onCreate sets up a RecyclerView and
 * builds an adapter around an empty list, then starts ShowAllPA. ShowAllPA posts the session user
 * id to the server and, off the main thread, fills that same list from the reply's POSMain array.
 * The adapter is attached only after loading ends, and a progress dialog covers the wait.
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

public class PA_List extends AppCompatActivity {

    private static final String URL_GETALL = "https://www.portal-host.example/PHP_APP/GetAllPAData.php";
    /**
     * ShowAllPA fills this list and the adapter reads it, so both share this one instance; it must
     * not be replaced after the adapter is built.
     */
    List<PAMaster> ItemArrayList;
    PAAdapter adapter;
    RecyclerView bRView;

    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    SessionManager session;
    JSONArray Pos = null;
    private LinearLayout Lm;
    /**
     * This is the reply key that holds the status code: 0 means the request succeeded, and any
     * other value sends the reply's error_msg to a Toast.
     */
    private static final String TAG_SUCCESS = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_a__list);
        // Session class instance
        session = new SessionManager(getApplicationContext());
        bRView = findViewById(R.id.recylcerView);
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(this));
        ItemArrayList = new ArrayList<>();
        // The adapter is created now but set on the RecyclerView only in onPostExecute, so no rows
        // are drawn before the load finishes.
        adapter = new PAAdapter(PA_List.this, ItemArrayList);
        new ShowAllPA().execute();
    }

    class ShowAllPA extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PA_List.this);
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
                params.put("UserId",session.getUserId());
                JSONObject json = jParser.makeHttpRequest(URL_GETALL,"POST", params);
                // A null reply skips all list work; onPostExecute still runs and attaches the
                // adapter to an empty list.
                if (json == null) {
                    return null;
                }
                // Checking for SUCCESS TAG
                pDialog.dismiss();
                int success = json.getInt(TAG_SUCCESS);
                if (success ==0) {
                    Pos = json.getJSONArray("POSMain");
                    // Each array entry must carry all five keys, because getString throws
                    // JSONException on a missing key; that ends the loop and keeps the rows
                    // already added.
                    for(int i=0;i<Pos.length();i++)
                    {
                        JSONObject c = Pos.getJSONObject(i);
                        String PaNo = c.getString("PaNo");
                        String PaDate = c.getString("PaDate");
                        String PaStatus = c.getString("PaStatus");
                        String SupplyName = c.getString("SupplyName");
                        String TotalAmt = c.getString("TotalAmt");
                        PAMaster itemsService = new PAMaster( PaNo, PaDate, PaStatus, SupplyName, TotalAmt);
                        ItemArrayList.add(itemsService);
                    }
                }else {
                    final String errorMsg = json.getString("error_msg");
                    // Toasts must be shown from the main thread, so the message is posted there
                    // from this worker.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String file_url) {
            bRView.setAdapter(adapter);
            pDialog.dismiss();
        }
    }
}
