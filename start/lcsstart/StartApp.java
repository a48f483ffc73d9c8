/*
 * A single test method that doubles as a manual runner. It starts LcsServer, resolves and builds
 * the launcher activity, and prints that screen's visible views to standard output. When a login
 * is given, it types the credentials, presses the login button, then alternately waits and idles
 * the main looper until a screen starts or a toast appears, and prints the new screen or the
 * toast. The server is stopped in every case.
 */
package lcsstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import lcsstub.LcsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher would: the company server's stand-in from stubs/ on 127.0.0.1,
 * lcs.server pointing at it, and the activity that the manifest names MAIN/LAUNCHER, under
 * Robolectric. Prints what the first screen shows. With -Dlogin=user:password it then logs in and
 * prints the screen that opens. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The lcs.port property picks a fixed port to run on; without it a free port is taken.
        LcsServer server = LcsServer.start(Integer.getInteger("lcs.port", 0));
        System.setProperty("lcs.server", server.url());
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
            // Uses the first activity that answers MAIN/LAUNCHER. If none does, get(0) throws and
            // the run fails.
            Activity screen = show(Class.forName(launchers.get(0).activityInfo.name), main);
            String login = System.getProperty("login");
            if (login != null) {
                // The limit of 2 keeps any ':' inside the password intact. With no ':' at all, the
                // password is empty.
                String[] up = login.split(":", 2);
                ((EditText) screen.findViewById(pellenex.lcsmobileapp.R.id.edUserName)).setText(up[0]);
                ((EditText) screen.findViewById(pellenex.lcsmobileapp.R.id.edPassword)).setText(up.length > 1 ? up[1] : "");
                screen.findViewById(pellenex.lcsmobileapp.R.id.button).performClick();
                Intent next = null;
                // Polls up to 200 times with 50 ms sleeps, about ten seconds, giving background
                // requests real time to finish. Each round idles the main looper so their results
                // reach the screen, and a toast ends the wait early.
                for (int i = 0; i < 200 && next == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (ShadowToast.getTextOfLatestToast() != null) break;
                }
                // A started screen is built and printed; otherwise the latest toast is printed,
                // which may be null.
                if (next != null) {
                    show(Class.forName(next.getComponent().getClassName()), next);
                } else {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            // Stops the server even when a step throws, so the port is released.
            server.stop();
        }
    }

    /**
     * Builds the activity with its intent through setup, then prints its title, its class and the
     * views under the content frame, leaving out the window decoration.
     */
    private static Activity show(Class<?> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + cls.getSimpleName() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        return activity;
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint in brackets, which reads [null] when there is no hint.
            String text = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
            System.out.println(v.getClass().getSimpleName() + ": " + text);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
