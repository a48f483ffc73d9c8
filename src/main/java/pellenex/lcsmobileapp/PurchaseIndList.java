/*
 * Lists purchase requests for the signed-in user and lets a row's approve or reject button change
 * that request's status on the server. ShowAllPurchaseIndList loads rows into the shared list much
 * as PA_List does, then attaches the adapter and registers this activity as its listener. A button
 * press arrives in showQuote, which stores the request id and status code in fields and starts
 * UpdatePurNote. That task posts the two values and, on success, restarts this screen so the list
 * is loaded again.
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

public class PurchaseIndList extends AppCompatActivity implements PurchaseIndentAdapter.PADetailListener{

    private static final String URL_GETALL = "https://www.portal-host.example/PHP_APP/GetAllPurchaseIndent.php";
    private static String url_UpdateStatus = "https://www.portal-host.example/PHP_APP/updatePurReg.php";

    List<PAMaster> ItemArrayList;
    PurchaseIndentAdapter adapter;
    RecyclerView bRView;

    private ProgressDialog pDialog,pDialog1;
    JSONParser jParser = new JSONParser();
    SessionManager session;
    JSONArray Pos = null;
    private LinearLayout Lm;
    /**
     * showQuote sets these and UpdatePurNote's background step reads them; fields carry the values
     * because the task is started with no arguments.
     */
    String PurId,Status;
    private static final String TAG_SUCCESS = "error";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_ind_list);
        // Session class instance
        session = new SessionManager(getApplicationContext());
        PurId = ""; Status = "";
        bRView = findViewById(R.id.recylcerViewPI);
        bRView.setHasFixedSize(true);
        bRView.setLayoutManager(new LinearLayoutManager(this));
        ItemArrayList = new ArrayList<>();
        adapter = new PurchaseIndentAdapter(PurchaseIndList.this, ItemArrayList);
        new ShowAllPurchaseIndList().execute();
    }

    @Override
    public void showQuote(PAMaster product, String StatusId) {
        // StatusId is "A" or "R", as sent by PurchaseIndentAdapter's approve and reject buttons.
        // The id comes from the row's GetPANo, and the row was built with purid in the first
        // constructor position.
        PurId = product.GetPANo();
        Status = StatusId;
        new UpdatePurNote().execute();
    }
    class UpdatePurNote extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog1 = new ProgressDialog(PurchaseIndList.this);
            pDialog1.setMessage("Updating Status in ...");
            pDialog1.setIndeterminate(false);
            pDialog1.setCancelable(true);
            pDialog1.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("PurId",PurId);
                params.put("Status",Status);
                JSONObject json = jParser.makeHttpRequest(url_UpdateStatus,"POST", params);
                pDialog1.dismiss();
                // With no parsed reply the task ends without any message, and the list stays as it
                // was.
                if (json == null) {
                    return null;
                }
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // A code of 0 under the error key means the update was accepted; on failure the
                // text is read from the msg key, not error_msg as in the list load.
                if (success ==0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Purchase Request Updated!!!", Toast.LENGTH_LONG).show();
                        }
                    });
                    // On success this activity closes and a new instance starts. The zero
                    // transitions turn off the animations, so the list reloads with the changed
                    // status and no visible screen switch.
                    finish();
                    overridePendingTransition( 0, 0);
                    Intent refresh = new Intent(getApplicationContext(), PurchaseIndList.class);
                    // CLEAR_TOP removes activities above an existing instance in the task;
                    // NEW_TASK is needed because the start uses the application context.
                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);
                    overridePendingTransition( 0, 0);
                }else {
                    final String errorMsg = json.getString("msg");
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
            pDialog1.dismiss();
        }
    }

    class ShowAllPurchaseIndList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PurchaseIndList.this);
            pDialog.setMessage("Showing Purchase Indent Data Now ...");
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
                if (json == null) {
                    return null;
                }
                // Checking for SUCCESS TAG
                pDialog.dismiss();
                // As elsewhere, 0 under the error key means success, and any other value toasts
                // error_msg.
                int success = json.getInt(TAG_SUCCESS);
                if (success ==0) {
                    Pos = json.getJSONArray("POSMain");
                    for(int i=0;i<Pos.length();i++)
                    {
                        JSONObject c = Pos.getJSONObject(i);
                        // The five values go to PAMaster in the positions PA_List uses for number,
                        // date, status, supplier and amount. PurchaseIndentAdapter reads them back
                        // through those getters, shows the second as the requester and the third
                        // as the date, and splits the fifth (status) on '-'.
                        String jsonPurId = c.getString("purid");
                        String jsonEmpNm = c.getString("EmpNm");
                        String jsonReqDate = c.getString("ReqDate");
                        String jsonPurpose = c.getString("Purpose");
                        String jsonstatus = c.getString("status");
                        PAMaster itemsService = new PAMaster(jsonPurId, jsonEmpNm, jsonReqDate, jsonPurpose, jsonstatus);
                        ItemArrayList.add(itemsService);
                    }
                }else {
                    final String errorMsg = json.getString("error_msg");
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
            // Registering this activity here sends every row's approve and reject presses to
            // showQuote.
            adapter.setListener(PurchaseIndList.this);
            pDialog.dismiss();
        }
    }
}
