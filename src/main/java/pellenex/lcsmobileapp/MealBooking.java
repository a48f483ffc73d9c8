/*
 * Books a meal chosen from a spinner. checkValidation rejects the placeholder choice and enforces
 * time-of-day cutoffs: Lunch only up to 11:00 and Dinner only up to 18:00. When it passes,
 * saveNewMeal POSTs the choice and the session user id from a worker thread. A reply "error" of 0
 * shows a toast and returns to DaskBoard; any other value shows error_msg. onPostExecute closes
 * the progress dialog once the background work returns.
 */
package pellenex.lcsmobileapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MealBooking extends AppCompatActivity  {

    SessionManager session;
    Spinner spMeal;
    /**
     * The spinner text copied on the UI thread for the background request.
     */
    String spMealST;
    ProgressDialog pDialog2;

    private static String url_SaveMeal = "https://www.staff-portal.example/PHP_APP/saveMeal.php";
    private static final String TAG_SUCCESS = "error";
    JSONParser jParser = new JSONParser();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_booking);
        spMeal = findViewById(R.id.DrpSpinnerEmp);
        session = new SessionManager(getApplicationContext());
    }

    /**
     * The View parameter matches a layout onClick handler. No connectivity check is made here, so
     * an offline request simply gets no reply.
     */
    public void SaveMealBooking(View view) {
        if(checkValidation()){
            new saveNewMeal().execute();
        }
    }
    /**
     * Returns false and shows a toast for the first failing rule; otherwise it returns true.
     */
    private boolean checkValidation() {
        try{
        // The current time is formatted to "HH:mm" and parsed back, so it shares the same base day
        // as the cutoffs below. Only hours and minutes are then compared: at 11:30, date24 is
        // later than 11:00, so lunch is refused.
        SimpleDateFormat dateFormat24 = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        Date date24 = dateFormat24.parse(dateFormat24.format(cal.getTime()));
        Date LDate = dateFormat24.parse("11:00");
        Date DDate = dateFormat24.parse("18:00");
        String spMealStr = spMeal.getSelectedItem().toString();
        // The placeholder is compared after trimming, but "Lunch" and "Dinner" must match exactly,
        // with case and no extra spaces.
        if(spMealStr.trim().equals("Select Meal")){
            Toast.makeText(getApplicationContext(), "Select Meal First!!", Toast.LENGTH_LONG).show();
            return false;
        }
        else if(spMealStr.equals("Lunch") && LDate.compareTo(date24)<0){
            Toast.makeText(getApplicationContext(), "Book Lunch Before 11 AM Only!!", Toast.LENGTH_LONG).show();
            return false;
        }
        else if(spMealStr.equals("Dinner") && DDate.compareTo(date24)<0){
            Toast.makeText(getApplicationContext(), "Book Dinner Before 6 PM Only!!", Toast.LENGTH_LONG).show();
            return false;
        }

        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Any choice other than the placeholder, Lunch or Dinner has no cutoff. A ParseException
        // also skips the remaining checks and reaches this return.
        return true;
    }

    class saveNewMeal extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is read again here on the UI thread; this is the value that is sent.
            spMealST= spMeal.getSelectedItem().toString();
            pDialog2 = new ProgressDialog(MealBooking.this);
            pDialog2.setMessage("Updating on Server ...");
            pDialog2.setIndeterminate(false);
            // Cancelable, so back closes the dialog while the request continues.
            pDialog2.setCancelable(true);
            pDialog2.show();
        }
        /**
         * Saving the meal booking on the server
         * */
        protected String doInBackground(String... args) {

            HashMap<String, String> params = new HashMap<>();
            try {
                // Building Parameters
                params.put("MealOption", spMealST);
                // The server receives the session user id under the key EmpIdFrom.
                params.put("EmpIdFrom", session.getUserId());
                JSONObject json = jParser.makeHttpRequest(url_SaveMeal, "POST", params);
                // A null reply returns with no toast; onPostExecute still closes the dialog.
                if (json == null) {
                    return null;
                }
                // json success tag
                int result = json.getInt(TAG_SUCCESS);
                // Only 0 counts as saved. A reply without "error" or "error_msg" throws, and the
                // catch only logs it.
                if (result == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Meal Data Saved!!!", Toast.LENGTH_LONG).show();                        }
                    });
                    Intent i = new Intent(getApplicationContext(), DaskBoard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting dashboard
                    startActivity(i);
                    // finish removes the booking screen, so back from the dashboard skips it.
                    finish();

                } else {
                    final String errormsg = json.getString("error_msg");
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

        /**
         * After completing background task
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once the meal is saved
            pDialog2.dismiss();
        }
    }
}
