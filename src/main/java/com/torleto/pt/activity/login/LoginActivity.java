/*
 * Hosts the login screen. onCreate opens LoginFragment as the page content, the status bar is
 * given a white style, slide-back is turned off and key presses are filtered through
 * KeyboardUtils.
 */
package com.torleto.pt.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.fragment.LoginFragment;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.utils.StatusBarUtils;

public class LoginActivity extends MyRxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPage(LoginFragment.class);
    }


    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this,false,Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown runs only when KeyboardUtils.onDisableBackKeyDown returns true for this
        // key code. Otherwise the && short-circuits and false is returned at once.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isSupportSlideBack() {
        return false;
    }
}
