/*
 * Login and dashboard tests. They start MainActivity as the launcher would, type credentials, and
 * check which screen opens next, what the session holds, which field errors or toasts appear, and
 * what happens with no network. Blank, wrong and offline logins must start no screen at all. The
 * last test opens TargetSheet directly, without logging in, only to see that it shows a view
 * reading Target Sheet.
 */
package pellenex.lcsmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends UiBase {

    /**
     * Resolves the launcher activity from the manifest and asserts that it is MainActivity, so a
     * manifest change that moves the launcher fails here. The activity is then built with that
     * same MAIN intent and taken through setup.
     */
    private MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void logsInFromTheLauncherAndOpensTheDashboard() {
        MainActivity main = launch();
        submitLogin(main, "ravi", "ravi123");
        assertEquals(".DaskBoard", nextScreen());
        // A successful login closes its own screen after starting the dashboard.
        assertTrue(main.isFinishing());
        // The session holds the user id "7", the same UserId that the leave test sees posted.
        assertEquals("7", new SessionManager(main).getUserId());
    }

    @Test
    public void dashboardGreetsAndShowsTheSevenLeaveBalances() {
        DaskBoard board = ravi();
        assertEquals("Hello Ravi Kumar", ((TextView) board.findViewById(R.id.UserWelcome)).getText().toString());
        int[] ids = {R.id.CLValue, R.id.SLValue, R.id.PLValue, R.id.LWPValue, R.id.HDValue, R.id.ShorLValue, R.id.CONValue};
        // The two arrays pair up by index, from CL with " 4" through CON with " 0". Each expected
        // text starts with a space because the labels are compared exactly as shown.
        String[] balances = {" 4", " 5", " 10", " 1", " 2", " 1", " 0"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(balances[i], ((TextView) board.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void blankUserNameOrPasswordIsRefusedOnItsFieldAndNothingIsSent() {
        MainActivity main = launch();
        // Only the password is filled in, so the user name stays empty.
        type(main, R.id.edPassword, "ravi123");
        click(main, "Login");
        assertEquals("Invalid username", ((EditText) main.findViewById(R.id.edUserName)).getError().toString());
        // A password made only of spaces counts as blank.
        submitLogin(main, "ravi", "   ");
        assertEquals("Invalid Password", ((EditText) main.findViewById(R.id.edPassword)).getError().toString());
        assertNull(nextScreen());
        // No toast appears either: the refusal shows only as errors on the fields.
        assertNull(toast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        MainActivity main = launch();
        submitLogin(main, "ravi", "wrong");
        assertEquals("Invalid User Name or Password", toast());
        assertNull(nextScreen());
    }

    @Test
    public void offlineLoginShowsNetworkError() {
        MainActivity main = launch();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app answer the login with an alert titled Network
        // Error instead of a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        submitLogin(main, "ravi", "ravi123");
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextScreen());
    }

    @Test
    public void targetSheetShowsItsLayout() {
        Activity sheet = open(new Intent(RuntimeEnvironment.getApplication(), TargetSheet.class));
        assertTrue(find(sheet.getWindow().getDecorView(), "Target Sheet") != null);
    }
}
