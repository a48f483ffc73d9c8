/*
 * Login screen. loginNow checks connectivity first and then requires a non-blank user name and
 * password before AttemptLogin runs. The task reads both fields on the UI thread and POSTs them
 * from a worker thread. When the reply's "error" field is 0, it stores eleven reply values in the
 * session through createUserLoginSession and opens DaskBoard. Any other value shows the server's
 * error_msg as a toast.
 */
package pellenex.lcsmobileapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText userNameTxt, passwordTxt;
    SessionManager session;
    String userNameTxtT, passwordTxtT;
    private ProgressDialog pDialog;

    // url to Login
    private static String url_Login = "https://www.staff-portal.example/PHP_APP/checklogin.php";
    /**
     * The reply's status key is named "error", and 0 means the login succeeded.
     */
    private static final String TAG_SUCCESS = "error";
    JSONParser jParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());
        userNameTxt = findViewById(R.id.edUserName);
        passwordTxt = findViewById(R.id.edPassword);

    }
    /**
     * Unlike the leave form's alert, OK only closes the dialog, so the user stays on the login
     * screen to retry.
     */
    public void displayAlert() {
        new AlertDialog.Builder(this).setMessage("Please Check Your Internet Connection and Try Again").setTitle("Network Error").setCancelable(true).setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }
    /**
     * Trimming makes input of only spaces count as empty. The user name is checked first, so at
     * most one field shows an error: user name "  " with any password marks only the user name.
     */
    private boolean checkValidation4Login() {
        String userNameTxtV = userNameTxt.getText().toString();
        String temppassword = passwordTxt.getText().toString();
        if (userNameTxtV.trim().length() <= 0) {
            userNameTxt.setError("Invalid username");
            return false;
        } else if (temppassword.trim().length() <= 0) {
            passwordTxt.setError("Invalid Password");
            return false;
        }
        return true;
    }
    public void loginNow(View view) {
        // Connectivity is checked before validation, so an offline user sees the network alert
        // even when the fields are blank.
        if(isOnline()){
            if(checkValidation4Login()){
                new AttemptLogin().execute();
            }
        }
        else{
            displayAlert();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {return true;}
        return false;
    }

    class AttemptLogin extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text is sent as typed, untrimmed; trimming is used only for the blank check.
            userNameTxtT = userNameTxt.getText().toString();
            passwordTxtT = passwordTxt.getText().toString();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Logging in ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        /**
         * Attempting the login on the server
         * */
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            try {
                // Building Parameters
                params.put("txtUserName", userNameTxtT);
                params.put("txtPassword", passwordTxtT);

                // sending login data through http request
                JSONObject json = jParser.makeHttpRequest(url_Login,
                        "POST", params);
                if (json == null) {
                    return null;
                }

                // json success tag
                pDialog.dismiss();

                int result = json.getInt(TAG_SUCCESS);
                if (result == 0) {
                    // All eleven arguments are read before the call. If any key is missing,
                    // getString throws first, so the session is not created and the dashboard does
                    // not open.
                    session.createUserLoginSession(json.getString("EmailId"),json.getString("uid"),json.getString("FullName"),json.getString("UserName"),json.getString("LWP"),json.getString("SL"),  json.getString("CL"),json.getString("Contigency"), json.getString("PL"),json.getString("HD"),json.getString("SHLV"));
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    // CLEAR_TOP removes activities above an existing DaskBoard instead of adding
                    // another one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting dashboard
                    startActivity(i);
                    // finish removes the login screen, so back from the dashboard does not return
                    // to it.
                    finish();

                } else {

                    // login failed
                    final String errormsg = json.getString("error_msg");
                    // The worker thread cannot show a toast directly, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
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

    }
}
