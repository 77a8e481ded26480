/*
 * Hosts the attendance screens as three fragments stacked in one container and shows one while
 * hiding the rest, so each keeps its state. onCreate reuses fragments restored by tag, or rebuilds
 * all three, then fills the bottom menu and picks the starting tab. showTab is the only path that
 * changes currentTab. The statistics fragment is told it is visible only once its view exists;
 * pendingStatistics carries that request to onStart, and a MessageEvent with tag 6 triggers it
 * again while that tab is showing.
 */
package com.torleto.pt.activity.kaoqin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.KaoQinFragment1;
import com.torleto.pt.activity.kaoqin.fragment.KaoQinFragment2;
import com.torleto.pt.activity.kaoqin.fragment.KaoQinFragment3;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.xuexiang.xui.utils.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考勤：底部导航切换 打卡（KaoQinFragment1）、统计（KaoQinFragment2）、设置（KaoQinFragment3）。
 * 三个页面都先加入并用 show/hide 切换，打卡页总会加载考勤组并发出事件 6；
 * extra "selectIndex" 为 true 时直接打开统计页。统计页在显示时通过 setUserVisibleHint(true) 加载数据
 */
public class KaoQinActivity extends MyRxAppCompatActivity {

    /**
     * The menu item ids double as currentTab values. 0 is never an id, so currentTab 0 means no
     * tab has been shown yet.
     */
    private static final int TAB_CLOCK_IN = 1;
    private static final int TAB_STATISTICS = 2;
    private static final int TAB_SETTING = 3;

    private KaoQinFragment1 fragment1;
    private KaoQinFragment2 fragment2;
    private KaoQinFragment3 fragment3;
    private View titleLayout;
    private TextView titleTv;
    private int currentTab;
    /**
     * 统计页已选中但视图还未创建，等 onStart 再通知它可见
     */
    private boolean pendingStatistics;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kaoqin;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout = findViewById(R.id.ll_kaoqin_title);
        titleTv = findViewById(R.id.tv_kaoqin_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // After recreation the fragment manager restores fragments under these tags. They are
        // looked up first so that a second set is not stacked on top.
        fragment1 = (KaoQinFragment1) getSupportFragmentManager().findFragmentByTag("kaoqin_1");
        fragment2 = (KaoQinFragment2) getSupportFragmentManager().findFragmentByTag("kaoqin_2");
        fragment3 = (KaoQinFragment3) getSupportFragmentManager().findFragmentByTag("kaoqin_3");
        // If any one is missing, the survivors are removed and all three are rebuilt, so the three
        // fields always point at attached fragments. The statistics and settings pages start
        // hidden.
        if (fragment1 == null || fragment2 == null || fragment3 == null) {
            FragmentTransaction init = getSupportFragmentManager().beginTransaction();
            for (Fragment old : new Fragment[]{fragment1, fragment2, fragment3}) {
                if (old != null) {
                    init.remove(old);
                }
            }
            fragment1 = new KaoQinFragment1();
            fragment2 = new KaoQinFragment2();
            fragment3 = new KaoQinFragment3();
            init.add(R.id.fl_kaoqin_container, fragment1, "kaoqin_1")
                    .add(R.id.fl_kaoqin_container, fragment2, "kaoqin_2")
                    .add(R.id.fl_kaoqin_container, fragment3, "kaoqin_3")
                    .hide(fragment2)
                    .hide(fragment3)
                    .commitNowAllowingStateLoss();
        }

        BottomNavigationView bnv = findViewById(R.id.bnv_kaoqin);
        bnv.getMenu().add(Menu.NONE, TAB_CLOCK_IN, 0, "打卡");
        bnv.getMenu().add(Menu.NONE, TAB_STATISTICS, 1, "统计");
        bnv.getMenu().add(Menu.NONE, TAB_SETTING, 2, "设置");
        // Every menu selection goes through showTab. Returning true lets the bar mark the item as
        // selected.
        bnv.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        boolean selectIndex = getIntent().getBooleanExtra("selectIndex", false);
        // setSelectedItemId fires the listener above, so showTab(TAB_STATISTICS) runs here and
        // sets currentTab to 2, which makes the check below skip the default tab.
        if (selectIndex) {
            bnv.setSelectedItemId(TAB_STATISTICS);
        }
        // Without the extra, currentTab is still 0 and the clock-in page is shown. This also
        // replaces any visibility restored after recreation.
        if (currentTab == 0) {
            showTab(TAB_CLOCK_IN);
        }
    }

    private void showTab(int tab) {
        // Reselecting the current tab does nothing, so the statistics page is not loaded twice.
        if (tab == currentTab) {
            return;
        }
        // This is read before currentTab is overwritten, because it decides whether the statistics
        // page must be told it is no longer visible.
        boolean leaveStatistics = currentTab == TAB_STATISTICS;
        currentTab = tab;
        Fragment show = tab == TAB_STATISTICS ? fragment2 : tab == TAB_SETTING ? fragment3 : fragment1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : new Fragment[]{fragment1, fragment2, fragment3}) {
            if (fragment == show) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();

        // 设置页有自己的标题栏
        titleLayout.setVisibility(tab == TAB_SETTING ? View.GONE : View.VISIBLE);
        // The settings tab also sets the clock-in title, but its title bar is hidden on the line
        // above.
        titleTv.setText(tab == TAB_STATISTICS ? "考勤统计" : "考勤打卡");

        // The hint is only sent once the fragment's view exists.
        if (leaveStatistics && fragment2.getView() != null) {
            fragment2.setUserVisibleHint(false);
        }
        if (tab == TAB_STATISTICS) {
            notifyStatisticsVisible();
        }
    }

    /**
     * 统计页在视图创建后才能加载
     */
    private void notifyStatisticsVisible() {
        // A successful call clears the flag so that onStart does not load again. When the view is
        // still missing, the request is parked and repeated from onStart.
        if (fragment2.getView() != null) {
            pendingStatistics = false;
            fragment2.setUserVisibleHint(true);
        } else {
            pendingStatistics = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both conditions are checked because the user may have left the statistics tab before
        // onStart ran; in that case the parked request is not acted on.
        if (pendingStatistics && currentTab == TAB_STATISTICS) {
            notifyStatisticsVisible();
        }
    }

    /**
     * 事件 6 带来考勤组 id（统计页没有它时不加载）：统计页正显示时，等它收到事件后重新加载
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && event.getTag() == 6 && fragment2 != null) {
            // View.post defers the reload to a later main-thread message instead of running it
            // inside this delivery. The tab and finishing state are checked again when it runs,
            // since either may have changed by then.
            titleLayout.post(() -> {
                if (currentTab == TAB_STATISTICS && !isFinishing()) {
                    notifyStatisticsVisible();
                }
            });
        }
    }
}
