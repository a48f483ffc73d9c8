/*
 * Creates a payment advice for a supplier chosen from a list loaded from the server. onCreate
 * starts GetSupplyList, which fills SupplyNameList with id and name pairs on a worker thread and
 * then loads the names, in the same order, into the spinner. SavePAData refuses to run until the
 * spinner has a selection. savePAData then copies the date, amount and selected name on the UI
 * thread, maps the name back to an id with GetSpId, and posts them. An "error" value of 0 shows a
 * toast and opens the dashboard; any other value shows error_msg.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new payment advice. It loads the suppliers first, then posts the chosen supplier's id,
 * the date and the total amount with the logged-in user's id. The advice then shows in PA_List.
 */
public class paform extends AppCompatActivity {

    EditText txtPaDateT, txtTotalAmtT;
    SessionManager session;
    /**
     * Written only by GetSupplyList's worker thread and read afterwards on the UI thread; entry i
     * here is position i in the spinner.
     */
    private ArrayList<SupplyMaster> SupplyNameList;
    JSONParser jParser = new JSONParser();
    /**
     * Copies set in savePAData.onPreExecute for doInBackground to post.
     */
    String SupplyNameTemp, SpIdTemp, txtPaDateST, txtTotalAmtST;
    ProgressDialog pDialog, pDialog1;
    Spinner spSupply;

    private static String url_SupplyData = "https://www.portal-host.example/PHP_APP/getSupplyData.php";
    private static String url_dataSave = "https://www.portal-host.example/PHP_APP/savePAData.php";
    private static final String TAG_SUCCESS = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paform);

        spSupply = findViewById(R.id.DrpSpinnerSupply);
        SupplyNameList = new ArrayList<SupplyMaster>();
        session = new SessionManager(getApplicationContext());
        txtPaDateT = findViewById(R.id.txtPaDate);
        txtTotalAmtT = findViewById(R.id.txtTotalAmt);
        // Only the date is prefilled, as dd/MM/yyyy with no time.
        txtPaDateT.setText(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
        SupplyNameTemp = "";
        SpIdTemp = "";
        // The supplier spinner has no items until this task finishes.
        new GetSupplyList().execute();
    }

    public void SavePAData(View v) {
        // No selection means the spinner has no items: the supplier list failed to load, was
        // empty, or has not arrived yet. Returning here also keeps onPreExecute from calling
        // toString on null.
        if (spSupply.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), "Select Supplier First!!", Toast.LENGTH_LONG).show();
            return;
        }
        new savePAData().execute();
    }

    private class GetSupplyList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(paform.this);
            pDialog.setMessage("Fetching Supplier..");
            // Not cancelable, so the form stays covered until the list has loaded or the request
            // has failed.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("txtProductName", "ALL");
            JSONObject jsonObject = jParser.makeHttpRequest(url_SupplyData, "POST", params);
            Log.e("Response: ", "> " + jsonObject);
            if (jsonObject != null) {
                try {
                    // Expects a "serviceTypeArr" array of objects, each with "id" and "SupplyName".
                    JSONArray contacts = jsonObject.getJSONArray("serviceTypeArr");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = (JSONObject) contacts.get(i);
                        // If an element lacks "id" or "SupplyName", the loop stops at the catch,
                        // and suppliers added before that element stay in the list.
                        SupplyNameList.add(new SupplyMaster(c.getString("id"), c.getString("SupplyName")));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Labels keep the list's order so a spinner position matches the same SupplyNameList
            // entry; an empty list leaves the spinner without items.
            List<String> lables = new ArrayList<String>();
            for (int i = 0; i < SupplyNameList.size(); i++) {
                lables.add(SupplyNameList.get(i).GetSupplyName());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(paform.this, android.R.layout.simple_spinner_item, lables);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSupply.setAdapter(dataAdapter);
        }
    }

    /**
     * Maps a supplier name back to its id. An unknown name gives an empty string.
     */
    public String GetSpId(String SupplyName) {
        String SpId = "";
        // The loop does not stop at the first match, so with duplicate names the last one wins:
        // two entries with the same name and ids 4 and 9 give 9.
        for (SupplyMaster master : SupplyNameList) {
            if (master.GetSupplyName().equals(SupplyName)) {
                SpId = master.GetSpId();
            }
        }
        return SpId;
    }

    class savePAData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog1 = new ProgressDialog(paform.this);
            pDialog1.setMessage("Updating on Server ...");
            pDialog1.setIndeterminate(false);
            pDialog1.setCancelable(true);
            pDialog1.show();
            txtPaDateST = txtPaDateT.getText().toString();
            txtTotalAmtST = txtTotalAmtT.getText().toString();
            // Non-null here because SavePAData returns before starting the task when nothing is
            // selected.
            SupplyNameTemp = spSupply.getSelectedItem().toString();
            // Converts the shown name back to its id; only the id is posted.
            SpIdTemp = GetSpId(SupplyNameTemp);
        }

        @Override
        protected String doInBackground(String... args) {
            final HashMap<String, String> params = new HashMap<String, String>();
            try {
                params.put("SpId", SpIdTemp);
                params.put("PaDate", txtPaDateST);
                params.put("TotalAmt", txtTotalAmtST);
                params.put("UserId", session.getUserId());
                // Blocks the worker thread; a null reply ends the task with no toast, and
                // onPostExecute still closes the dialog.
                JSONObject json = jParser.makeHttpRequest(url_dataSave, "POST", params);
                if (json == null) {
                    return null;
                }
                // The "error" key is the success flag: 0 means saved.
                if (json.getInt(TAG_SUCCESS) == 0) {
                    // Toasts go through runOnUiThread because this code runs on the worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Data Save and Uploaded", Toast.LENGTH_LONG).show();
                        }
                    });
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP returns to a dashboard already in the stack and clears what sits
                    // above it.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // A missing error_msg throws JSONException, and the user then sees nothing.
                    final String errormsg = json.getString("error_msg");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG).show();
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
            // Runs on the UI thread after every return from doInBackground, so the save dialog
            // always closes.
            pDialog1.dismiss();
        }
    }
}
