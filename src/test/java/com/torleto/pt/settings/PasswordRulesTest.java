/*
 * Checks the password rules on two screens. On the change page, the confirm button stays disabled
 * until both fields match and hold at least eight characters. The sign-up page accepts the tap and
 * answers a broken rule with a toast. The change page is opened with a PhontInfoBean carrying the
 * phone and the forget_password type under the argument key phontInfoBean.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.UpdataPwdFragment2;
import com.torleto.pt.fragment.bean.PhontInfoBean;
import com.torleto.pt.fragment.regist.RegistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The new password must be typed twice alike and have at least eight characters, when changing it and when signing up.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static void type(FragmentActivity activity, int first, String one, int second, String two) {
        ((EditText) activity.findViewById(first)).setText(one);
        ((EditText) activity.findViewById(second)).setText(two);
    }

    @Test
    public void mismatchedOrShortPasswordsAreRefused() {
        PhontInfoBean verified = new PhontInfoBean();
        verified.setPhone("13800000009");
        verified.setMsgType("forget_password");
        Bundle args = new Bundle();
        args.putParcelable("phontInfoBean", verified);
        FragmentActivity change = TestBackend.openPage(UpdataPwdFragment2.class, args).getActivity();
        View confirm = change.findViewById(R.id.nextBtn3);
        // Each pair tests one rule: 9 characters that differ, 7 characters alike, then 8
        // characters alike, the boundary and the first pair that enables the button.
        type(change, R.id.pwdEd1, "newpass88", R.id.pwdEd2, "newpass89");
        assertFalse(confirm.isEnabled());
        type(change, R.id.pwdEd1, "short7x", R.id.pwdEd2, "short7x");
        assertFalse(confirm.isEnabled());
        type(change, R.id.pwdEd1, "longer88", R.id.pwdEd2, "longer88");
        assertTrue(confirm.isEnabled());

        FragmentActivity regist = TestBackend.openPage(RegistFragment.class, new Bundle()).getActivity();
        ((EditText) regist.findViewById(R.id.et_regist_phone)).setText("13900000088");
        ((EditText) regist.findViewById(R.id.et_regist_code)).setText("123456");
        // Sign-up checks on tap. A mismatch is reported first; the next pair matches but has only
        // 6 characters.
        type(regist, R.id.et_regist_pwd1, "welcome88", R.id.et_regist_pwd2, "welcome89");
        Screens.tap(regist.findViewById(R.id.btn_regist));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_regist_pwd1, "welc88", R.id.et_regist_pwd2, "welc88");
        Screens.tap(regist.findViewById(R.id.btn_regist));
        assertEquals("密码不能少于8位", ShadowToast.getTextOfLatestToast());
        // Neither attempt created the user in the backend.
        assertNull(backend.server.find("users", "phone", "13900000088"));
    }
}
