/*
 * Runs the login screen against the local backend. Password and SMS-code login each pass a slider
 * puzzle, which Screen.solvePuzzle solves with the server's help. A login counts as done by the
 * user saved in MMKV, the token and the started main screen. requestCode tees System.out while the
 * code is requested, so the code the backend prints can be read back and typed. The refusals cover
 * a short phone number, a wrong code, an unticked agreement and a missed slide, each leaving the
 * token empty.
 */
package com.torleto.pt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.webview.XPageWebViewFragment;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login screen: password and SMS-code login through the slider puzzle, refusals, the agreement links.
 */
public class LoginTest extends AppTest {

    private LoginActivity login;

    private void openLogin() {
        login = launch(LoginActivity.class);
        // The code field sits on the first tab; once it exists the tab pages are built.
        waitFor(() -> login.findViewById(R.id.et_verify_code) != null);
    }

    /** the page of the tab that holds the view with this id */
    private View tab(int id) {
        // Two parents up from a field is its tab page; both tabs have a phone field, so searching
        // from the page finds the right one.
        return (View) ((View) login.findViewById(id)).getParent().getParent();
    }

    private void passwordTab(String phone, String password) {
        // The password field exists only after switching to this tab.
        tap(login.findViewById(R.id.tabSegment), "密码登录");
        waitFor(() -> login.findViewById(R.id.pwdEd) != null);
        View page = (View) login.findViewById(R.id.pwdEd).getParent();
        ((EditText) page.findViewById(R.id.phone)).setText(phone);
        ((EditText) page.findViewById(R.id.pwdEd)).setText(password);
    }

    private void tapLogin(boolean agreed) {
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(agreed);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> true);
    }

    /**
     * Returns the first puzzle dialog still showing, or null when none is, which the agreement
     * refusal relies on.
     */
    private static BlockPuzzleDialog puzzle() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BlockPuzzleDialog && dialog.isShowing()) {
                return (BlockPuzzleDialog) dialog;
            }
        }
        return null;
    }

    /** taps "获取验证码", solves the puzzle and returns the code the stand-in printed in its log */
    private String requestCode(String phone) {
        ((EditText) tab(R.id.et_verify_code).findViewById(R.id.phone)).setText(phone);
        // Every byte printed goes both to the console and to this buffer, and autoflush is on so a
        // printed line reaches the buffer promptly.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                log.write(b);
            }
        }, true));
        try {
            login.findViewById(R.id.getCodeBtn).performClick();
            Screen.solvePuzzle(puzzle(), backend.server);
            Pattern printed = Pattern.compile("SMS code for " + phone + " \\(login\\): (\\d+)");
            // Matches only a line for this phone and the login purpose, so codes printed for other
            // numbers are ignored.
            waitFor(() -> printed.matcher(log.toString()).find());
            // the code is typed once the app says it was sent, so that its toast comes before the login's
            waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
            Matcher code = printed.matcher(log.toString());
            code.find();
            return code.group(1);
        } finally {
            // Restores the console even when a wait fails, so later output does not go into this
            // buffer.
            System.setOut(console);
        }
    }

    private String loggedInAs() {
        // Null until a login has stored the user info, so waiting for a name marks the end of
        // login.
        UserInfoBean user = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        return user == null ? null : user.getUserName();
    }

    @Test
    public void passwordLoginOpensTheMainScreen() {
        openLogin();
        passwordTab("13800000002", "123456");
        tapLogin(true);
        // For password login the puzzle comes after tapping login; for SMS login it comes when the
        // code is requested, so that test solves none at login.
        Screen.solvePuzzle(puzzle(), backend.server);

        waitFor(() -> loggedInAs() != null);
        assertEquals("王芳", loggedInAs());
        // The token's first word is its scheme.
        assertEquals("bearer", TokenUtils.getToken().split(" ")[0]);
        assertEquals(MainActivity.class.getName(), opens(started()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() {
        openLogin();
        String code = requestCode("13800000003");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code);
        tapLogin(true);

        waitFor(() -> loggedInAs() != null);
        assertEquals("李娜", loggedInAs());
        assertEquals(MainActivity.class.getName(), opens(started()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() {
        openLogin();
        passwordTab("13800000002", "654321");
        tapLogin(true);
        Screen.solvePuzzle(puzzle(), backend.server);

        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the token as an empty string and saves no user.
        assertEquals("", TokenUtils.getToken());
        assertNull(loggedInAs());
    }

    @Test
    public void puzzleCodeAndAgreementRefusals() {
        openLogin();
        // the code button waits for 11 characters
        EditText phone = tab(R.id.et_verify_code).findViewById(R.id.phone);
        // Ten digits keep the code button disabled; eleven enable it.
        phone.setText("1380000000");
        assertFalse(login.findViewById(R.id.getCodeBtn).isEnabled());
        phone.setText("13800000004");
        assertTrue(login.findViewById(R.id.getCodeBtn).isEnabled());

        // a wrong code is refused by the stand-in
        String code = requestCode("13800000004");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The typed code always differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        tapLogin(true);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", TokenUtils.getToken());

        // without the agreement nothing is asked
        passwordTab("13800000002", "123456");
        // With the box unticked the agreement toast appears and no puzzle opens.
        tapLogin(false);
        assertEquals("您需要阅读并同意《服务协议》和《隐私政策》才能登录！", ShadowToast.getTextOfLatestToast());
        assertNull(puzzle());

        // a slide that misses the gap is refused and a new puzzle comes
        tapLogin(true);
        SeekBar slider = Screen.find(puzzle().getWindow().getDecorView(), SeekBar.class);
        ImageView picture = Screen.find(puzzle().getWindow().getDecorView(), ImageView.class);
        waitFor(() -> picture.getDrawable() != null);
        // Moves the slider 40 past the gap the server recorded for this puzzle, so the check
        // fails; the stop callback is called by hand, since setting progress ends no touch.
        slider.setProgress(backend.server.account.lastPuzzleGap() + 40);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> "验证失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(puzzle().isShowing());
        assertEquals("", TokenUtils.getToken());
        // No refused attempt started an activity.
        assertNull(started());
    }

    @Test
    public void agreementAndPrivacyPolicyOpen() {
        openLogin();
        tap(login.getWindow().getDecorView(), "《服务协议》");
        Intent agreement = started();
        // The service agreement leaves the app as a VIEW intent on Api.agreement, while the
        // privacy policy opens in the app's web page host, which loads Api.policy.
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals(Api.agreement, agreement.getDataString());

        tap(login.getWindow().getDecorView(), "《隐私政策》");
        Intent policy = started();
        assertEquals(XPageWebViewFragment.class.getName(), opens(policy));
        View web = launch(policy).getWindow().getDecorView();
        assertTrue(Screen.texts(web).contains("网页"));
        assertEquals(Api.policy, shadowOf(Screen.find(web, WebView.class)).getLastLoadedUrl());
    }
}
