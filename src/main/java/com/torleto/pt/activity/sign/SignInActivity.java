/*
 * Hosts two fragments in one container, a sign-in page and a statistics page, and switches between
 * them from a bottom navigation bar. Both fragments are added once under tags and are afterwards
 * only shown or hidden, so each keeps its state while the other is visible.
 */
package com.torleto.pt.activity.sign;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.fragment.SignInFragment;
import com.torleto.pt.fragment.SignInStatisticsFragment;
import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * @desc :签到
 */
public class SignInActivity extends MyRxAppCompatActivity {

    private SignInFragment signInFragment;
    private SignInStatisticsFragment signInStatisticsFragment;

    /**
     * The tags let initFragments find the fragments that the fragment manager recreated, instead
     * of adding duplicates.
     */
    private static final String TAG_SIGN_IN = "sign_in";
    private static final String TAG_SIGN_IN_STATISTICS = "sign_in_statistics";

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initFragments();
        initBottomNavigation();
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void initFragments() {
        signInFragment = (SignInFragment) getSupportFragmentManager().findFragmentByTag(TAG_SIGN_IN);
        signInStatisticsFragment = (SignInStatisticsFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_SIGN_IN_STATISTICS);
        if (signInFragment != null && signInStatisticsFragment != null) {
            // Restored after recreation; the fragment manager keeps their shown/hidden state.
            return;
        }
        // When the tagged pair is not found, both fragments are created and added, with statistics
        // hidden so the sign-in page shows first.
        signInFragment = new SignInFragment();
        signInStatisticsFragment = new SignInStatisticsFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, signInFragment, TAG_SIGN_IN);
        fragmentTransaction.add(R.id.fl_container, signInStatisticsFragment, TAG_SIGN_IN_STATISTICS);
        fragmentTransaction.hide(signInStatisticsFragment);

        // Committing now runs the transaction synchronously, so both fragments are attached before
        // the navigation listener can show or hide them.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void initBottomNavigation() {
        BottomNavigationView bnvSignIn = findViewById(R.id.bnv_sign_in);
        bnvSignIn.setOnNavigationItemSelectedListener(item -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Any item other than menu_sign_in selects the statistics page.
            if (item.getItemId() == R.id.menu_sign_in) {
                transaction.show(signInFragment);
                transaction.hide(signInStatisticsFragment);
            } else {
                transaction.show(signInStatisticsFragment);
                transaction.hide(signInFragment);
            }
            transaction.commitNowAllowingStateLoss();
            // Returning true marks the tapped item as selected in the bar.
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }
}
