/*
 * Base class for the app's Robolectric UI tests. Before each test it starts an LcsServer on a free
 * port and points lcs.server at it; after each test it stops the server and restores the default
 * time zone that clockAt may have replaced. The helpers drive screens by their visible text rather
 * than by ids: click finds a shown view with that exact text, clicks it and idles the main looper,
 * and go follows the click with open(next()) to build the screen just started. Tests read their
 * results from the latest toast, the queue of started intents and the rows the server stored. Each
 * call to next() consumes one queued intent.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import lcsstub.LcsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as a user does, against the server stand-in started on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiBase {
    /**
     * Started fresh for each test, so no test sees rows stored by another.
     */
    protected LcsServer server;
    /**
     * The default time zone as it was before the test. It is put back afterwards because clockAt
     * replaces it.
     */
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        zone = TimeZone.getDefault();
        server = LcsServer.start(0);
        System.setProperty("lcs.server", server.url());
        // doInBackground runs at once; onPostExecute and runOnUiThread wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("lcs.server");
        TimeZone.setDefault(zone);
    }

    protected static void submitLogin(MainActivity main, String user, String password) {
        type(main, R.id.edUserName, user);
        type(main, R.id.edPassword, password);
        click(main, "Login");
    }

    protected DaskBoard login(String user, String password) {
        // Drains every intent queued by earlier steps, so the next() below returns the one this
        // login starts.
        while (next() != null) {
            // screens that earlier steps started are left behind
        }
        // Uses a fresh login screen each time. The login must start DaskBoard, or the cast fails.
        submitLogin(Robolectric.buildActivity(MainActivity.class).setup().get(), user, password);
        return (DaskBoard) open(next());
    }

    protected DaskBoard ravi() {
        return login("ravi", "ravi123");
    }

    protected DaskBoard approver() {
        return login("approver", "approve42");
    }

    /** A new approval note, entered through its form from the dashboard. */
    protected static void enterApprovalNote(DaskBoard board) {
        ApprovalNotes form = go(board, "Approval Note");
        type(form, R.id.txtTital, "Laptop");
        type(form, R.id.txtSubject, "New laptop for audit");
        type(form, R.id.txtAprFrom, "Asha Menon");
        type(form, R.id.txtRemark, "Old one failed");
        type(form, R.id.txtPriority, "High");
        type(form, R.id.txtCost, "65000");
        click(form, "Save");
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextScreen() {
        Intent intent = next();
        // getShortClassName gives a leading dot followed by the class name, as in .DaskBoard, when
        // the class sits in the app's own package.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Builds the activity named by the intent's component, passing it that intent, and runs it
     * through setup. It then idles the main looper, so that work the screen posted, such as the
     * results of background loads, has landed before the test reads the screen. An unknown class
     * fails the test as an AssertionError.
     */
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the button with that text and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T go(Activity from, String button) {
        click(from, button);
        // The cast is unchecked: the type the caller declares must match the screen that was
        // started, or the assignment throws ClassCastException.
        return (T) open(next());
    }

    protected static void idle() {
        // Runs every message queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a port where nothing listens, as when the server is down. */
    protected static void serverDown() throws IOException {
        // The socket takes a free loopback port and is closed when the block ends, so the app is
        // pointed at a port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("lcs.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** The message of the dialog shown last, which must be a progress dialog. */
    protected static String progress() {
        // Throws ClassCastException when the latest dialog is some other kind.
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static void click(View root, String text) {
        // The search is depth-first in child order, so the first visible match wins.
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        // Idling after the click lets work posted by the click handlers, and any queued replies,
        // finish before the test goes on.
        idle();
    }

    /** The shown view whose text is exactly this, or null. */
    protected static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so a hidden button can't be clicked
        // by its text.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Buttons and EditTexts are TextViews too, so they match by their text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the date field and picks the date in the dialog it opens. */
    protected static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so month 11 is December.
        dialog.updateDate(year, month, day);
        // Pressing the positive button makes the dialog pass the chosen date to the app's date
        // listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching item is selected in turn, so the last match wins. Items are compared
            // with equals against a String, so an adapter whose items are not Strings never
            // matches, and the assertion below then fails.
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a list as laid out on the screen. */
    protected static List<View> rows(Activity activity, int id) {
        ViewGroup list = activity.findViewById(id);
        // A list such as ListView creates its row views only once it is measured and laid out, so
        // it first gets a fixed size of 1080 by 8000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** All texts that a view shows, joined by '|'. */
    protected static String text(View view) {
        // A hidden view adds nothing. Each TextView contributes its text followed by '|', so a row
        // of three labels reads a|b|c|.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    protected Map<String, String> stored(String saveScript) {
        List<Map<String, String>> rows = server.rows(saveScript);
        // Returns the latest row, or null when the script stored none. Asking also creates an
        // empty table on the server.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** Places the device's "now" at this local time by choosing the default time zone. */
    protected static void clockAt(int hour, int minute) {
        // Minutes since midnight UTC right now, from 0 to 1439.
        long utcMinute = new Date().getTime() / 60000 % 1440;
        // The offset that makes local time equal hour:minute. Adding 1440 before the second modulo
        // keeps it between 0 and 1439. For example, at 20:00 UTC (1200 minutes) a target of 10:30
        // (630) gives -570, then 870 minutes, which is a +14:30 zone.
        long offset = ((hour * 60 + minute - utcMinute) % 1440 + 1440) % 1440;
        // Seconds keep running, so a test that crosses a minute boundary sees the clock move on.
        // The local date can also differ from the UTC date.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Test"));
    }
}
