package com.torleto.pt.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in from the login screen: the slider puzzle, the agreement box, the login itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
    public void passwordLoginOpensTheMainScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.findViewById(R.id.tabSegment) != null);
        TestBackend.viewWithText(activity.findViewById(R.id.tabSegment), "密码登录").performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.pwdEd) != null);
        View page = (View) activity.findViewById(R.id.pwdEd).getParent();
        ((MaterialEditText) page.findViewById(R.id.phone)).setText("13800000002");
        ((MaterialEditText) page.findViewById(R.id.pwdEd)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestBackend.waitFor(() -> true);

        ((CheckBox) activity.findViewById(R.id.cb_login)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        Dialog puzzle = ShadowDialog.getLatestDialog();
        SeekBar slider = findSeekBar(puzzle.getWindow().getDecorView());
        TestBackend.waitFor(() -> ((ImageView) ((ViewGroup) ((ViewGroup) slider.getParent()).getChildAt(0)).getChildAt(0)).getDrawable() != null);
        slider.setProgress(backend.server.account.lastPuzzleGap());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);

        TestBackend.waitFor(() -> !puzzle.isShowing() && MMKVUtils.getObject("userinfo", UserInfoBean.class) != null);
        assertEquals("王芳", MMKVUtils.getObject("userinfo", UserInfoBean.class).getUserName());
        assertEquals("bearer", TokenUtils.getToken().split(" ")[0]);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }

    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
