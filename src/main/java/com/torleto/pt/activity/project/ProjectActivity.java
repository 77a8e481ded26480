/*
 * Hosts four project screens (projects, tasks, archive and recycle) in one container and switches
 * among them with a bottom navigation bar. All four fragments are added once and kept alive. A
 * switch only shows one and hides the other three in a single transaction, so each fragment keeps
 * its state. initFragments must run before initBottomNavigation because the listener uses the
 * fragment fields it fills.
 */
package com.torleto.pt.activity.project;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torleto.pt.R;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.fragment.ProjectArchiveFragment;
import com.torleto.pt.fragment.ProjectFragment;
import com.torleto.pt.fragment.ProjectRecycleFragment;
import com.torleto.pt.fragment.ProjectTaskFragment;
import com.xuexiang.xui.utils.StatusBarUtils;

public class ProjectActivity extends MyRxAppCompatActivity {
    /**
     * These four fields are set in initFragments, either to new instances or to ones found by tag
     * after recreation.
     */
    private ProjectFragment projectFragment;
    private ProjectTaskFragment taskFragment;
    private ProjectRecycleFragment recycleFragment;
    private ProjectArchiveFragment archiveFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project;
    }

    @Override
    protected void initStatusBarStyle() {
        // 界面中需要显示状态栏且状态栏需要填充颜色需调用此方法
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
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragments and their
        // visibility, so the existing instances are reused instead of adding new ones.
        projectFragment = (ProjectFragment) fm.findFragmentByTag("project");
        // The project fragment's presence is taken to mean all four exist, since they are only
        // ever added together in one transaction.
        if (projectFragment != null) {
            taskFragment = (ProjectTaskFragment) fm.findFragmentByTag("project_task");
            recycleFragment = (ProjectRecycleFragment) fm.findFragmentByTag("project_recycle");
            archiveFragment = (ProjectArchiveFragment) fm.findFragmentByTag("project_archive");
            return;
        }
        projectFragment = new ProjectFragment();
        taskFragment = new ProjectTaskFragment();
        recycleFragment = new ProjectRecycleFragment();
        archiveFragment = new ProjectArchiveFragment();

        // All four go into the same container under fixed tags, which are the ones looked up after
        // recreation.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_container, projectFragment, "project");
        transaction.add(R.id.fl_container, taskFragment, "project_task");
        transaction.add(R.id.fl_container, recycleFragment, "project_recycle");
        transaction.add(R.id.fl_container, archiveFragment, "project_archive");
        // Only the project fragment is left visible, so the project screen is the one shown first.
        transaction.hide(taskFragment);
        transaction.hide(recycleFragment);
        transaction.hide(archiveFragment);
        // The synchronous commit makes the fragments attached before the navigation listener can
        // run; the state-loss variant does not throw if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void initBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bnv_project);
        // Each selection builds a new transaction that shows the chosen fragment and hides the
        // other three; an unknown item id commits an empty transaction.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            //获取FragmentTransaction对象
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (item.getItemId()) {
                case R.id.menu_project:
                    transaction.show(projectFragment);
                    transaction.hide(taskFragment);
                    transaction.hide(recycleFragment);
                    transaction.hide(archiveFragment);
                    break;
                case R.id.menu_project_task:
                    transaction.show(taskFragment);
                    transaction.hide(projectFragment);
                    transaction.hide(recycleFragment);
                    transaction.hide(archiveFragment);
                    break;
                case R.id.menu_project_archive:
                    transaction.show(archiveFragment);
                    transaction.hide(projectFragment);
                    transaction.hide(taskFragment);
                    transaction.hide(recycleFragment);
                    break;
                case R.id.menu_project_recycle:
                    transaction.show(recycleFragment);
                    transaction.hide(projectFragment);
                    transaction.hide(taskFragment);
                    transaction.hide(archiveFragment);
                    break;
            }
            transaction.commitNowAllowingStateLoss();
            // Returning true lets the navigation bar mark the tapped item as selected.
            return true;
        });
    }
}
