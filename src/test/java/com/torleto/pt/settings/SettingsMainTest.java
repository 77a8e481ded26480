/*
 * Reaches the settings home the way a user does, from the main screen's drawer. It then checks
 * that the entries open the right pages and that logging out needs a confirmation. Each entry
 * starts an activity, whose page is found by fragment class. Screens.next consumes the recorded
 * intent, so each entry is tapped and followed before the next one is tapped. The logout test
 * first cancels to show that nothing changes, then confirms and checks the cached user, the token
 * and the screen that follows.
 */
package com.torleto.pt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.TestBackend;
import com.torleto.pt.activity.login.LoginActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.fragment.AboutFragment;
import com.torleto.pt.fragment.SettingsAccountFragment;
import com.torleto.pt.fragment.SettingsMainFragment;
import com.torleto.pt.fragment.myself.MySelfSrttingFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The settings home from the main screen's drawer: its entries, the about page, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
        // A logged-in user is needed for the main screen and for the cached user info that logout
        // must clear.
        backend.loginAs("13800000002");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private FragmentActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish its startup work before the drawer entry is tapped.
        TestBackend.waitFor(() -> true);
        Screens.tap(main.findViewById(R.id.rl_main_drawer_setting));
        FragmentActivity settings = Screens.next(main);
        Screens.page(settings, SettingsMainFragment.class);
        return settings;
    }

    @Test
    public void settingsHomeOpensItsPagesAndTheAboutPage() {
        FragmentActivity settings = openSettings();
        // The version label must contain a v followed by at least one digit.
        assertTrue(((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString().matches("当前版本号：v\\d.*"));

        Screens.tap(settings.findViewById(R.id.setting_main_me));
        // The settings activity stays open, so the next entry is tapped on the same instance.
        Screens.page(Screens.next(settings), MySelfSrttingFragment.class);
        Screens.tap(settings.findViewById(R.id.setting_main_account));
        Screens.page(Screens.next(settings), SettingsAccountFragment.class);
        Screens.tap(settings.findViewById(R.id.setting_ablout));
        FragmentActivity about = Screens.next(settings);
        Screens.page(about, AboutFragment.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().matches("版本号：\\d.*"));
        assertNotNull(TestBackend.viewWithText(about.findViewById(R.id.about_list), "官方网站"));
        assertNotNull(TestBackend.viewWithText(about.findViewById(R.id.about_list), "开发者主页"));
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " Torleto. All rights reserved.",
                ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString());
    }

    @Test
    public void logOutAfterConfirmingGoesBackToTheLoginScreen() {
        FragmentActivity settings = openSettings();
        Screens.tap(settings.findViewById(R.id.setting_main_logout));
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so the cached user info is still there afterwards.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(() -> true);
        assertNotNull(MMKVUtils.getObject("userinfo", UserInfoBean.class));

        Screens.tap(settings.findViewById(R.id.setting_main_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> true);
        // Confirming clears the cached user and leaves an empty token rather than a null one.
        assertNull(MMKVUtils.getObject("userinfo", UserInfoBean.class));
        assertEquals("", TokenUtils.getToken());
        assertEquals("登出成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Settings finishes and the login screen is started from the application rather than from
        // settings, so next(null) reads it.
        FragmentActivity login = Screens.next(null);
        assertTrue(login instanceof LoginActivity);
    }
}
