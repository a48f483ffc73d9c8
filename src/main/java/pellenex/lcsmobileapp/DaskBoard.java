/*
 * Home screen: shows a greeting and leave balances read from SessionManager, and offers one click
 * handler per screen it can open. Each handler starts its target with CLEAR_TOP and NEW_TASK from
 * the application context and does not finish this activity. The values are written only in
 * onCreate, so they change only when the activity is created again.
 */
package pellenex.lcsmobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DaskBoard extends AppCompatActivity {
    SessionManager session;
    /**
     * Each TextView shows one leave balance from the session, set once in onCreate.
     */
    TextView mainTitle, CLValueT, SLValueT, ShorLValueT, PLValueT, LWPValueT, HDValueT, CONValueT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dask_board);

        session = new SessionManager(getApplicationContext());

        mainTitle = findViewById(R.id.UserWelcome);

        LWPValueT = findViewById(R.id.LWPValue);
        SLValueT = findViewById(R.id.SLValue);
        CLValueT = findViewById(R.id.CLValue);
        CONValueT = findViewById(R.id.CONValue);
        PLValueT = findViewById(R.id.PLValue);
        HDValueT = findViewById(R.id.HDValue);
        ShorLValueT = findViewById(R.id.ShorLValue);


        // Built by string concatenation, so a null name would show as "Hello null".
        mainTitle.setText("Hello " + session.getFullName());
        // The leading space is part of the shown text; concatenation turns each value, whatever
        // its type, into a String for setText.
        LWPValueT.setText(" " + session.getLWP());
        SLValueT.setText(" " + session.getSL());
        CLValueT.setText(" " + session.getCL());
        CONValueT.setText(" " + session.getContigency());

        PLValueT.setText(" " + session.getPL());
        HDValueT.setText(" " + session.getHD());
        ShorLValueT.setText(" " + session.getSHLV());


    }

    /**
     * A public void method taking a View is the form a layout onClick handler needs. NEW_TASK is
     * set because the intent is started from the application context rather than the activity.
     * CLEAR_TOP means that if ApprovalNotes is already in the stack, the activities above it are
     * closed instead of a second copy being added.
     */
    public void GoApprovalNote(View view) {
        Intent intent = new Intent(getApplicationContext(), ApprovalNotes.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    public void applyForLeave(View view) {
        Intent intent = new Intent(getApplicationContext(), LeaveApplication.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each handler differs only in its target class; the flags and context are the same.
     */
    public void GoToSpllow(View view) {
        Intent intent = new Intent(getApplicationContext(), SpecialAllow.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoToListSpallow(View view) {
        Intent intent = new Intent(getApplicationContext(), SpecialAllowList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoToReqList(View view) {
        Intent intent = new Intent(getApplicationContext(), BillingRequestList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoBillingReq(View view) {
        // BillingRequest returns here with the same two flags after a successful save.
        Intent intent = new Intent(getApplicationContext(), BillingRequest.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoAppNoteList(View view) {
        Intent intent = new Intent(getApplicationContext(), ApprovalNote_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoJobOrder(View view) {
        // JobOrder also returns here with these flags after a successful submit.
        Intent intent = new Intent(getApplicationContext(), JobOrder.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoToPurIndList(View view) {
        Intent intent = new Intent(getApplicationContext(), PurchaseIndList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void PADataHistory(View view) {
        Intent intent = new Intent(getApplicationContext(), PA_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void leaveHistory(View view) {
        Intent intent = new Intent(getApplicationContext(), LeaveStatus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void PaymentAdvice(View view) {
        Intent intent = new Intent(getApplicationContext(), paform.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoPurchaseIndent(View view) {
        Intent intent = new Intent(getApplicationContext(), PurchaseIndent.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoToSuggestion(View view) {
        Intent intent = new Intent(getApplicationContext(), SuggestionBox.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GoToListSuggestion(View view) {
        Intent intent = new Intent(getApplicationContext(), SuggestionList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Last handler; a new screen is added by copying this pattern with its own target class.
     */
    public void GoMealBooking(View view) {
        Intent intent = new Intent(getApplicationContext(), MealBooking.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
