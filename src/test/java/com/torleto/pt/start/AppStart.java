/*
 * Runs as a Robolectric test but serves as a launcher. It starts a BackendServer on the ports from
 * the port and socketPort system properties (8080 and 8081 by default), points the app's Api and
 * OSS endpoints at it, and launches the package's launcher activity. For each screen it prints the
 * screen's texts and a PNG screenshot under target/screens. When the phone property is set, it
 * continues through password login and the slider puzzle, then shows the main screen and two of
 * its tabs. The server is always stopped in the finally block, whether the run succeeds or fails.
 */
package com.torleto.pt.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.constant.OSSConstant;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh; not a test): starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity under Robolectric and prints what each screen shows, with a screenshot of it.
 * With -Dphone=... -Dpassword=... it logs in through the login screen and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * Relative to the working directory; each file is named by its step, for example 1-start.png.
     */
    private final File shots = new File("target/screens");

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        server.start(Integer.getInteger("port", 8080), Integer.getInteger("socketPort", 8081));
        try {
            // The endpoints are static fields, so they are set before the first activity is built;
            // otherwise its first requests would go to the earlier addresses. The OSS endpoint
            // gets the same HTTP address.
            Api.api = "http://127.0.0.1:" + server.httpPort() + "/";
            Api.socketApi = "http://127.0.0.1:" + server.socketPort() + "/";
            OSSConstant.OSS_ENDPOINT = Api.api;
            System.out.println("backend stand-in: " + Api.api + " (socket " + Api.socketApi + ")");

            Application app = RuntimeEnvironment.getApplication();
            // The launcher activity is taken from the app's manifest rather than named here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity first = launch(launch);
            show("launcher " + launch.getComponent().getShortClassName(), first, "1-start");

            String phone = System.getProperty("phone");
            // Without -Dphone only the first screen is shown; without -Dpassword the password is
            // empty.
            if (phone != null) {
                logIn(first, phone, System.getProperty("password", ""), server);
            }
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the same method starts both the launcher
        // activity and the one that login starts.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the new screen's requests time to come back before it is dumped.
        settle();
        return activity;
    }

    private void logIn(Activity login, String phone, String password, BackendServer server) throws Exception {
        // AppTest.waitFor then runs the main looper until the password tab's field exists.
        TestBackend.viewWithText(login.findViewById(R.id.tabSegment), "密码登录").performClick();
        AppTest.waitFor(() -> login.findViewById(R.id.pwdEd) != null);
        android.view.View page = (android.view.View) login.findViewById(R.id.pwdEd).getParent();
        ((EditText) page.findViewById(R.id.phone)).setText(phone);
        ((EditText) page.findViewById(R.id.pwdEd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // With a condition that already holds, waitFor only idles the main looper once, letting
        // the click's work run and any dialog show.
        AppTest.waitFor(() -> true);
        // Without a showing dialog the login stopped before the puzzle, so the toast text is
        // printed as the reason.
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            show("login refused: " + ShadowToast.getTextOfLatestToast(), login, "2-refused");
            return;
        }
        Screen.solvePuzzle(ShadowDialog.getLatestDialog(), server);
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent the lambda polled; getNextStartedActivity removes
        // it from the queue, so it cannot be asked for again.
        AppTest.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Any started activity other than MainActivity is reported as a refusal.
        if (!next[0].getComponent().getClassName().endsWith(".MainActivity")) {
            System.out.println("== login refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity main = launch(next[0]);
        show("main screen", main, "2-main");
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Each tab switch is followed by settle() so that the tab's requests return before its
        // dump and screenshot.
        tabs.setSelectedItemId(R.id.menu_main_3);
        settle();
        show("main screen, tab 工作台", main, "3-workbench");
        tabs.setSelectedItemId(R.id.menu_main_5);
        settle();
        show("main screen, tab 通讯录", main, "4-contacts");
    }

    /**
     * Lets the requests of a new screen come back.
     */
    private static void settle() {
        // Waits 1.5 seconds of wall time; each poll in AppTest.waitFor idles the main looper, so
        // replies arriving in that window are handled.
        long end = System.currentTimeMillis() + 1500;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
    }

    private void show(String title, Activity activity, String name) throws Exception {
        System.out.println("== " + title);
        System.out.print(Screen.dump(activity));
        System.out.println("   screenshot: " + Screen.screenshot(activity, new File(shots, name + ".png")).getAbsolutePath());
    }
}
