/*
 * Signs up a new account from the login screen through the real sign-up form, then logs in with it
 * on that same login screen. No one is logged in at setup, so LoginActivity starts without a
 * session. After the puzzle is passed, the SMS code is read from the server's record for purpose
 * "register". The form is submitted only once the code and both matching passwords are filled in.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.fragment.regist.RegistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up from the login screen: phone, puzzle, SMS code, password twice; the new account then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void signUpThenTheNewAccountLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The registration link may not exist as soon as setup returns, so the test waits for it
        // before tapping.
        TestBackend.waitFor(() -> login.findViewById(R.id.tv_regist) != null);
        Screens.tap(login.findViewById(R.id.tv_regist));
        FragmentActivity regist = Screens.next(login);
        Screens.page(regist, RegistFragment.class);

        // The get-code button starts disabled while the phone field is empty.
        assertFalse(regist.findViewById(R.id.btn_regist_get_code).isEnabled());
        ((EditText) regist.findViewById(R.id.et_regist_phone)).setText("13900000099");
        Screens.tap(regist.findViewById(R.id.btn_regist_get_code));
        Screens.solvePuzzle(backend);
        // The code exists only after the puzzle is passed, so the test waits for the server to
        // record it before typing it in.
        TestBackend.waitFor(() -> backend.server.account.lastSmsCode("13900000099", "register") != null);
        ((EditText) regist.findViewById(R.id.et_regist_code)).setText(backend.server.account.lastSmsCode("13900000099", "register"));
        ((EditText) regist.findViewById(R.id.et_regist_pwd1)).setText("welcome88");
        ((EditText) regist.findViewById(R.id.et_regist_pwd2)).setText("welcome88");
        Screens.tap(regist.findViewById(R.id.btn_regist));

        TestBackend.waitFor(regist::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        // A new user gets a default name built from the last four digits of the phone: 13900000099
        // becomes 用户0099.
        assertEquals("用户0099", backend.server.find("users", "phone", "13900000099").get("userName").getAsString());
        // The login activity stays open beneath the finished sign-up activity, so it is reused
        // here for the password login.
        assertTrue(Screens.logInOnScreen(backend, login, "13900000099", "welcome88"));
    }
}
