/*
 * Runs the whole password reset in Robolectric, once from account settings while logged in and
 * once from the login screen. Both go through the phone page, the puzzle, the SMS code and the new
 * password typed twice. The shared helper ends when the flow's activity finishes with the success
 * toast. Each test then checks that the old password no longer logs in and the new one does.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.fragment.GetMsgCodeFragment;
import com.torleto.pt.fragment.SettingsAccountFragment;
import com.torleto.pt.fragment.UpdataPwdFragment1;
import com.torleto.pt.fragment.UpdataPwdFragment2;
import com.torleto.pt.utils.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password from the account settings and recovering it from the login screen: phone, puzzle, SMS code,
 * the new password twice; afterwards only the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** from the phone page (验证手机) to the end of the new-password page */
    private void verifyPhoneAndSetPassword(FragmentActivity activity, String phone, String password) {
        Screens.page(activity, UpdataPwdFragment1.class);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        Screens.tap(activity.findViewById(R.id.nextBtn1));
        Screens.solvePuzzle(backend);
        Screens.page(activity, GetMsgCodeFragment.class);
        Screens.enterSmsCode(backend, activity, phone, "forget_password");
        Screens.page(activity, UpdataPwdFragment2.class);
        ((EditText) activity.findViewById(R.id.pwdEd1)).setText(password);
        ((EditText) activity.findViewById(R.id.pwdEd2)).setText(password);
        // The button must already be enabled, so any password passed to this helper has to satisfy
        // the length and match rules.
        assertTrue(activity.findViewById(R.id.nextBtn3).isEnabled());
        Screens.tap(activity.findViewById(R.id.nextBtn3));
        // The flow's activity finishing marks the end of the reset; the toast is read only after
        // that.
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordFromAccountSettingsThenOnlyTheNewOneLogsIn() throws Exception {
        backend.loginAs("13800000005");
        FragmentActivity account = TestBackend.openPage(SettingsAccountFragment.class, new Bundle()).getActivity();
        Screens.tap(account.findViewById(R.id.setting_account_updata_pwd));
        FragmentActivity flow = Screens.next(account);

        verifyPhoneAndSetPassword(flow, "13800000005", "newpass88");
        // After a change the stored token is empty and the next activity started is the login
        // screen, so the user is logged out.
        assertEquals("", TokenUtils.getToken());
        assertTrue(Screens.next(null) instanceof LoginActivity);
        // The previous password fails and only the new one logs in.
        assertFalse(Screens.canLogIn("13800000005", "123456"));
        assertTrue(Screens.canLogIn("13800000005", "newpass88"));
    }

    @Test
    public void forgotPasswordFromTheLoginScreenThenTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the tab bar, then switches to password login, where the forgot-password link
        // is.
        TestBackend.waitFor(() -> login.findViewById(R.id.tabSegment) != null);
        Screens.tap(TestBackend.viewWithText(login.findViewById(R.id.tabSegment), "密码登录"));
        Screens.tap(login.findViewById(R.id.tv_forget_password));

        verifyPhoneAndSetPassword(login, "13800000007", "forgotten9");
        FragmentActivity again = Screens.next(null);
        assertTrue(again instanceof LoginActivity);
        assertFalse(Screens.canLogIn("13800000007", "123456"));
        // This time the new password is also tried through the login screen itself, not only
        // against the backend.
        assertTrue(Screens.logInOnScreen(backend, again, "13800000007", "forgotten9"));
    }
}
