/*
 * Shared steps for the settings tests that act through real views and dialogs instead of calling
 * app code directly. Robolectric records started activities but does not launch them, so next
 * takes the recorded intent and builds the activity by hand. Pages are then found by fragment tag,
 * and dialogs through ShadowDialog's most recent one. Most steps end in TestBackend.waitFor, so
 * queued work such as server replies is handled before the caller checks anything. The puzzle and
 * SMS helpers read the gap and the codes from the same TestBackend the app talks to.
 */
package com.torleto.pt.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a person does on the settings screens: follow a screen to the next one, solve the slider puzzle.
 */
final class Screens {

    private Screens() {
    }

    /** the activity the given one started (or the application, when from is null), built and shown */
    static FragmentActivity next(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // followed only once. A null from reads the application's record, which is used when the
        // app rather than a screen started the next activity.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // setup drives the activity through creation to resumed, so it is showing when returned.
        // The cast fails for activities that are not a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        TestBackend.waitFor(() -> true);
        return activity;
    }

    /** the page of the given class the activity shows */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Pages are looked up with their class name as the tag, so a fragment added under any
        // other tag is not found.
        TestBackend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** drags the slider of the puzzle dialog now showing to the gap, as a person would, and waits until it closes */
    static void solvePuzzle(TestBackend backend) {
        Dialog puzzle = ShadowDialog.getLatestDialog();
        SeekBar slider = find(puzzle.getWindow().getDecorView(), SeekBar.class);
        // The puzzle image is the first child of the first child of the slider's parent. The wait
        // for its drawable ensures the puzzle has arrived before the slider moves.
        ImageView back = (ImageView) ((ViewGroup) ((ViewGroup) slider.getParent()).getChildAt(0)).getChildAt(0);
        TestBackend.waitFor(() -> back.getDrawable() != null);
        // The gap comes from the server's most recently issued puzzle. Setting the progress there
        // and then firing the stop-touch callback is what a correct drag sends.
        slider.setProgress(backend.server.account.lastPuzzleGap());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The dialog closing marks the puzzle as passed, so callers can go on to the step it
        // guarded.
        TestBackend.waitFor(() -> !puzzle.isShowing());
    }

    /** whether the stand-in lets the phone and password log in (what the login screen sends) */
    static boolean canLogIn(String phone, String password) throws Exception {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put("phone", phone);
        // The password is passed through Md5Util.toLong and sent with loginType 1, as the login
        // screen sends it.
        map.put("password", com.torleto.pt.utils.Md5Util.toLong(password));
        map.put("loginType", 1);
        // Calls the API directly with a captcha from TestBackend and blocks for the single reply.
        // Code 200 counts as logged in; any other code counts as refused.
        return com.torleto.pt.net.api.IdeaApi.getApiService().login("blockPuzzle", TestBackend.captcha(), "1", map)
                .blockingFirst().getCode() == 200;
    }

    /** logs in with the password on the login screen; true when the main screen opens */
    static boolean logInOnScreen(TestBackend backend, FragmentActivity login, String phone, String password) {
        TestBackend.waitFor(() -> login.findViewById(com.torleto.pt.R.id.tabSegment) != null);
        tap(TestBackend.viewWithText(login.findViewById(com.torleto.pt.R.id.tabSegment), "密码登录"));
        // The parent of the password field is the password tab's page. The phone field is looked
        // up there so that this tab's field is filled and not another's.
        View page = (View) login.findViewById(com.torleto.pt.R.id.pwdEd).getParent();
        ((android.widget.EditText) page.findViewById(com.torleto.pt.R.id.phone)).setText(phone);
        ((android.widget.EditText) page.findViewById(com.torleto.pt.R.id.pwdEd)).setText(password);
        ((android.widget.CheckBox) login.findViewById(com.torleto.pt.R.id.cb_login)).setChecked(true);
        tap(login.findViewById(com.torleto.pt.R.id.btn_login));
        solvePuzzle(backend);
        // Either outcome ends the wait: the login screen finishing, or it starting another
        // activity.
        TestBackend.waitFor(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Only an intent for MainActivity counts as success; no intent, or any other screen,
        // returns false.
        return next != null && com.torleto.pt.MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** types the SMS code the phone received for the purpose into the code page and goes on */
    static void enterSmsCode(TestBackend backend, FragmentActivity activity, String phone, String type) {
        // The code is read only once the server has recorded one for this phone and purpose.
        TestBackend.waitFor(() -> backend.server.account.lastSmsCode(phone, type) != null);
        ((android.widget.EditText) activity.findViewById(com.torleto.pt.R.id.et_msg_code)).setText(backend.server.account.lastSmsCode(phone, type));
        tap(activity.findViewById(com.torleto.pt.R.id.btn_msg_code_next));
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the view and lets the screen react */
    static void tap(View view) {
        view.performClick();
        // The always-true wait only lets the work queued by the click run before the caller
        // continues.
        TestBackend.waitFor(() -> true);
    }
}
