/*
 * Lists the logged-in user's PA records. onCreate builds an adapter over the empty ItemArrayList
 * and starts ShowAllSuggestion, which posts the user id and turns each "POSMain" entry into a
 * PAMaster appended to that same list. The adapter is attached in onPostExecute, so the view shows
 * the rows only after loading ends. A non-zero status shows the server's "error_msg" instead.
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

public class SuggestionList extends AppCompatActivity {
    JSONParser jParser = new JSONParser();
    /**
     * Holds the last fetched "POSMain" array; only the background task reads it.
     */
    JSONArray Pos = null;
    /**
     * Response key read as the status, where 0 means the records follow.
     */
    private static final String TAG_SUCCESS = "error";
    private static final String URL_GETALL = "https://portal.example/app/GetAllPAData.php";
    RecyclerView bRView;
    List<PAMaster> ItemArrayList;
    private LinearLayout Lm;
    PAAdapter adapter;
    private ProgressDialog pDialog;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_list);
        session = new SessionManager(getApplicationContext());
        bRView = findViewById(R.id.recylcerViewSG);
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(this));
        ItemArrayList = new ArrayList<>();
        // The adapter gets this list before it has any rows, and it is set on the RecyclerView
        // only in onPostExecute, after the task has added them.
        adapter = new PAAdapter(this,ItemArrayList);

        new ShowAllSuggestion().execute();
    }

    class ShowAllSuggestion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SuggestionList.this);

            pDialog.setMessage("Showing PA Data Now ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();

            try {
                // Building Parameters
                params.put("UserId", session.getUserId());

                JSONObject json = jParser.makeHttpRequest(URL_GETALL, "POST", params);
                pDialog.dismiss();
                // With no response the task stops here, and the view later gets the adapter with
                // no rows.
                if (json == null) {
                    return null;
                }

                int success = json.getInt(TAG_SUCCESS);
                if (success == 0) {
                    Pos = json.getJSONArray("POSMain");
                    for (int i = 0; i < Pos.length(); i++) {
                        // Each entry needs all five keys; a missing one throws JSONException,
                        // caught below, and the rows already added are kept.
                        JSONObject c = Pos.getJSONObject(i);
                        String PaNo = c.getString("PaNo");
                        String PaDate = c.getString("PaDate");
                        String PaStatus = c.getString("PaStatus");
                        String SupplyName = c.getString("SupplyName");
                        String TotalAmt = c.getString("TotalAmt");
                        // Rows are appended in server order.
                        ItemArrayList.add(new PAMaster(PaNo, PaDate, PaStatus,SupplyName, TotalAmt));
                    }
                } else {
                    final String errorMsg = json.getString("error_msg");
                    SuggestionList.this.runOnUiThread(new Runnable() {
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
            // show the loaded entries and dismiss the dialog
            bRView.setAdapter(adapter);
            pDialog.dismiss();

        }

    }
}
