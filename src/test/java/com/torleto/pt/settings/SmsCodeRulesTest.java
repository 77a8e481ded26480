/*
 * Drives LoginActivity under Robolectric against a TestBackend to check how the backend's account
 * service judges SMS codes by value, purpose and age. Each test builds the login screen in
 * start(), which stop() pairs by stopping the backend. The tests read issued codes straight from
 * backend.server.account.lastSmsCode, keyed by phone and purpose ("login", "forget_password"), and
 * type them into the app. The verdict is read from the latest toast or from whether
 * UpdataPwdFragment2 was added. loginCode obtains a login-purpose code, and enter submits a code
 * on the code page and waits for either outcome.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.fragment.GetMsgCodeFragment;
import com.torleto.pt.fragment.UpdataPwdFragment2;
import com.torleto.pt.fragment.regist.RegistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;

/**
 * SMS codes are checked: a wrong code, a code sent for another purpose and a code older than five minutes are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeRulesTest {

    /**
     * Built before the activity in start(), so it already exists when the screen sends its first
     * requests.
     */
    private TestBackend backend;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Later steps find the login tabs by id, so the test waits until the tab bar is in the
        // activity's views.
        TestBackend.waitFor(() -> login.findViewById(R.id.tabSegment) != null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** asks for a login code on the login screen's code tab */
    private String loginCode(String phone) {
        // Climbs from the code field to the first ancestor that holds a phone field, so the phone
        // typed is the one on the code tab and not a phone field on another tab.
        View tab = (View) login.findViewById(R.id.et_verify_code).getParent();
        while (tab.findViewById(R.id.phone) == null) {
            tab = (View) tab.getParent();
        }
        ((EditText) tab.findViewById(R.id.phone)).setText(phone);
        Screens.tap(tab.findViewById(R.id.getCodeBtn));
        Screens.solvePuzzle(backend);
        // The code is read from the backend rather than from the UI; the wait covers the request
        // still being on its way after the puzzle is solved.
        TestBackend.waitFor(() -> backend.server.account.lastSmsCode(phone, "login") != null);
        return backend.server.account.lastSmsCode(phone, "login");
    }

    /** types the code and waits for the answer: a toast, or the next page */
    private void enter(String code) {
        // Cleared so that neither the wait below nor the caller's assertion can be satisfied by a
        // toast from an earlier attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_msg_code)).setText(code);
        Screens.tap(login.findViewById(R.id.btn_msg_code_next));
        // Either outcome ends the wait: a refusal shows a toast, and an accepted code adds
        // UpdataPwdFragment2 under its class name as tag.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || login.getSupportFragmentManager().findFragmentByTag(UpdataPwdFragment2.class.getName()) != null);
    }

    /**
     * Returns a six-digit code that always differs from the given one: 123456 gives 654321, and
     * anything else gives 123456.
     */
    private static String other(String code) {
        return code.equals("123456") ? "654321" : "123456";
    }

    @Test
    public void wrongOtherPurposeAndExpiredCodesAreRefusedAndAFreshCodePasses() {
        // A login code is issued first for the same phone, so it can later be tried on the
        // forget-password page as a code sent for another purpose.
        String loginCode = loginCode("13800000008");
        Screens.tap(TestBackend.viewWithText(login.findViewById(R.id.tabSegment), "密码登录"));
        Screens.tap(login.findViewById(R.id.tv_forget_password));
        ((EditText) login.findViewById(R.id.phone)).setText("13800000008");
        Screens.tap(login.findViewById(R.id.nextBtn1));
        Screens.solvePuzzle(backend);
        Screens.page(login, GetMsgCodeFragment.class);
        TestBackend.waitFor(() -> backend.server.account.lastSmsCode("13800000008", "forget_password") != null);
        String code = backend.server.account.lastSmsCode("13800000008", "forget_password");

        enter(other(code));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // If the two issued codes are equal, entering the login code would be the same as entering
        // the right one, so the other-purpose check runs only when they differ.
        if (!loginCode.equals(code)) {
            enter(loginCode);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        // Moving the account service's clock six minutes ahead makes the right code older than the
        // five-minute limit without real waiting, so only its age can be the reason for refusal.
        backend.server.account.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(6));
        enter(code);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        // The expired code must not move the flow on to the new-password page.
        assertNull(login.getSupportFragmentManager().findFragmentByTag(UpdataPwdFragment2.class.getName()));

        // sixty seconds later the person asks again, solves the puzzle and types the new code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Idling the main looper for 60 seconds of its clock re-enables the button for requesting
        // a code.
        assertTrue(login.findViewById(R.id.btn_msg_code_get).isEnabled());
        Screens.tap(login.findViewById(R.id.btn_msg_code_get));
        Screens.solvePuzzle(backend);
        // Waits for a code that differs from the expired one. The backend clock is still six
        // minutes ahead, so this code passing shows its age is counted from when it was issued.
        TestBackend.waitFor(() -> !code.equals(backend.server.account.lastSmsCode("13800000008", "forget_password"))
                && backend.server.account.lastSmsCode("13800000008", "forget_password") != null);
        enter(backend.server.account.lastSmsCode("13800000008", "forget_password"));
        Screens.page(login, UpdataPwdFragment2.class);
    }

    @Test
    public void aCodeSentForLoggingInDoesNotSignUp() {
        // The login code is typed into an otherwise complete sign-up form for the same phone, and
        // the backend must refuse it.
        String loginCode = loginCode("13900000077");
        Screens.tap(login.findViewById(R.id.tv_regist));
        FragmentActivity regist = Screens.next(login);
        Screens.page(regist, RegistFragment.class);
        ((EditText) regist.findViewById(R.id.et_regist_phone)).setText("13900000077");
        ((EditText) regist.findViewById(R.id.et_regist_code)).setText(loginCode);
        ((EditText) regist.findViewById(R.id.et_regist_pwd1)).setText("welcome88");
        ((EditText) regist.findViewById(R.id.et_regist_pwd2)).setText("welcome88");
        Screens.tap(regist.findViewById(R.id.btn_regist));
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No users row with this phone shows the refused sign-up created no account.
        assertNull(backend.server.find("users", "phone", "13900000077"));
    }
}
