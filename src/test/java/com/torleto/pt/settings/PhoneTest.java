/*
 * Drives the account settings page through a full login-phone change and checks both the app and
 * the server afterwards. The user logged in at setup taps the change-phone row, confirms its
 * dialog, passes the slider puzzle, then enters the SMS code sent to the current number. The next
 * page takes the new number, which needs its own puzzle and SMS step. The order matters because
 * each Screens helper acts on what the previous step produced: the latest dialog, a fragment tag
 * or a newly issued code.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.GetMsgCodeFragment;
import com.torleto.pt.fragment.SettingsAccountFragment;
import com.torleto.pt.fragment.UpdataPwdFragment1;
import com.torleto.pt.utils.MMKVUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the login phone number: the current phone is proved by SMS, then the new one; afterwards the new number
 * logs in and the old one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /**
     * Created fresh for each test in start and shut down in stop, so no server or login state
     * carries over between tests.
     */
    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // The assertions at the end read this account back as server user 6.
        backend.loginAs("13800000006");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void changeTheLoginPhoneThenOnlyTheNewNumberLogsIn() throws Exception {
        FragmentActivity account = TestBackend.openPage(SettingsAccountFragment.class, new Bundle()).getActivity();
        Screens.tap(account.findViewById(R.id.setting_account_updata_phone));
        // The change-phone row opens a dialog that must be confirmed by its button label before
        // the puzzle appears.
        Screens.tap(TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改"));
        Screens.solvePuzzle(backend);

        Screens.page(account, GetMsgCodeFragment.class);
        assertEquals("验证当前手机号", ((TextView) account.findViewById(R.id.tv_msg_code_title)).getText().toString());
        // The tip masks the middle four digits, so 13800000006 is shown as 138****0006.
        assertEquals("验证码已发送至 138****0006", ((TextView) account.findViewById(R.id.tv_msg_code_tips)).getText().toString());
        // Both SMS steps look up the code under the purpose "change_information", for the old
        // number here and for the new one below.
        Screens.enterSmsCode(backend, account, "13800000006", "change_information");

        Screens.page(account, UpdataPwdFragment1.class);
        assertEquals("修改登录手机号", ((TextView) account.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(((TextView) account.findViewById(R.id.tipsTv1)).getText().toString().endsWith("当前手机号:13800000006"));
        ((EditText) account.findViewById(R.id.phone)).setText("13900000066");
        Screens.tap(account.findViewById(R.id.nextBtn1));
        Screens.solvePuzzle(backend);
        // The title view id is the same for both SMS steps, so the wait is on its text rather than
        // on a page class.
        TestBackend.waitFor(() -> "验证新手机号".contentEquals(((TextView) account.findViewById(R.id.tv_msg_code_title)).getText()));
        Screens.enterSmsCode(backend, account, "13900000066", "change_information");

        TestBackend.waitFor(account::isFinishing);
        // On success the account activity finishes and the cached user info is cleared, which
        // forces a new login.
        assertEquals("手机号修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MMKVUtils.getObject("userinfo", UserInfoBean.class));
        // The login screen is started from the application, not from the account activity, so
        // next(null) reads the application's record.
        assertTrue(Screens.next(null) instanceof LoginActivity);
        assertEquals("13900000066", backend.server.user(6).get("phone").getAsString());
        // The password is unchanged, so only the phone decides which login succeeds: the new
        // number passes and the old one is refused.
        assertTrue(Screens.canLogIn("13900000066", "123456"));
        assertFalse(Screens.canLogIn("13800000006", "123456"));
    }
}
