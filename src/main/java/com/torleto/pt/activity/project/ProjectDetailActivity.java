/*
 * Shows one project from the extras it is started with: a title, a task tab and a log tab, and
 * either a settings entry or, for a recycled project, a restore/delete menu. The two tabs are
 * backed by two fragments that are added once and then switched with show/hide. The tab listener,
 * the click handler and the EventBus subscriber all use fields filled in onCreate, so onCreate
 * must run before any of them. Restore and delete send the project id and, on code 200, post tag
 * 49; this screen receives that tag itself and finishes, and the search screen reruns its query.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.torleto.pt.R;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.fragment.ProjectDetailLogFragment;
import com.torleto.pt.fragment.ProjectDetailTaskFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目详情：任务、动态两个标签页；设置入口，回收站中的项目可恢复或彻底删除
 */
public class ProjectDetailActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "projectId" extra and 0 when it is missing. It is sent as "id" to restore and
     * delete, and passed to both fragments and to the settings screen.
     */
    private int projectId;
    /**
     * Power codes from the "power" extra, null when the extra is absent. The list is handed
     * unchanged to ProjectPowerCheckUtil, the task fragment and the settings screen.
     */
    private ArrayList<Integer> power;
    private boolean isArchive;
    /**
     * Decides in onCreate whether the header shows the settings entry or the more button. Nothing
     * changes it later.
     */
    private boolean isRecycled;
    /**
     * Kept as a field so onEvent can retitle the screen when tag 47 arrives.
     */
    private TextView tvTitle;
    /**
     * Both fragments share one container, and each transaction shows one and hides the other.
     */
    private Fragment taskFragment;
    private Fragment logFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        String projectName = intent.getStringExtra("projectName");
        int taskGroupParentId = intent.getIntExtra("taskGroupParentId", 0);
        power = intent.getIntegerArrayListExtra("power");
        isArchive = intent.getBooleanExtra("isArchive", false);
        isRecycled = intent.getBooleanExtra("isRecycled", false);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(projectName);
        findViewById(R.id.iv_back).setOnClickListener(this);
        View tvSetting = findViewById(R.id.tv_project_detail_setting);
        View ivMore = findViewById(R.id.iv_project_detail_more);
        // 回收站中的项目没有设置页，只有恢复、删除菜单（需要权限3）
        if (isRecycled) {
            tvSetting.setVisibility(View.GONE);
            // The more button appears only when ProjectPowerCheckUtil.check accepts code 3 for
            // this power list. The menu checks code 3 again on every item click, so hiding the
            // button is not the only gate.
            ivMore.setVisibility(ProjectPowerCheckUtil.check(3, power) ? View.VISIBLE : View.GONE);
            ivMore.setOnClickListener(this);
        } else {
            tvSetting.setVisibility(View.VISIBLE);
            tvSetting.setOnClickListener(this);
            ivMore.setVisibility(View.GONE);
        }

        // After a configuration change, the fragment manager has already re-added both tagged
        // fragments. Looking them up by tag avoids stacking a second pair in the container.
        taskFragment = getSupportFragmentManager().findFragmentByTag("task");
        logFragment = getSupportFragmentManager().findFragmentByTag("log");
        // If either fragment is missing, both are created and added together, so the two fields
        // always hold a matching pair. The log fragment starts hidden, so the task tab is shown
        // first.
        if (taskFragment == null || logFragment == null) {
            taskFragment = ProjectDetailTaskFragment.newInstance(projectId, projectName, taskGroupParentId, power, isRecycled, isArchive);
            logFragment = ProjectDetailLogFragment.newInstance(projectId);
            // commitNowAllowingStateLoss runs the transaction at once, so both fragments exist
            // before the tab listener can show or hide them. It also does not throw when state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_project_detail_container, taskFragment, "task")
                    .add(R.id.fl_project_detail_container, logFragment, "log")
                    .hide(logFragment)
                    .commitNowAllowingStateLoss();
        } else {
            // Restored fragments keep whatever visibility they had. This forces the task fragment
            // visible to match the first tab.
            getSupportFragmentManager().beginTransaction()
                    .show(taskFragment)
                    .hide(logFragment)
                    .commitNowAllowingStateLoss();
        }

        TabLayout tabLayout = findViewById(R.id.tab_project_detail);
        // The tabs are added before the listener is attached, so selecting the first tab
        // automatically does not start a transaction. Position 0 is tasks and any other position
        // is the log.
        tabLayout.addTab(tabLayout.newTab().setText("任务"));
        tabLayout.addTab(tabLayout.newTab().setText("动态"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    transaction.show(taskFragment).hide(logFragment);
                } else {
                    transaction.show(logFragment).hide(taskFragment);
                }
                transaction.commitNowAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Restore is position 0 and permanent delete is position 1. Delete needs a second confirmation
     * in a MaterialDialog before deleteProject runs.
     */
    private void showRecycledMenu() {
        new BottomSheet.BottomListSheetBuilder(this, false)
                .setTitle("项目菜单")
                .addItem("恢复项目")
                .addItem("彻底删除")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // Checked again at click time with the tip-showing variant, so a user without
                    // code 3 gets a message instead of a request.
                    if (!ProjectPowerCheckUtil.checkProjectPowerShowTip(3, power)) {
                        return;
                    }
                    if (position == 0) {
                        restoreProject();
                    } else if (position == 1) {
                        new MaterialDialog.Builder(this)
                                .iconRes(R.drawable.icon_tip)
                                .title(R.string.tip_infos)
                                .content("彻底删除后，项目内的任务、相关数据将无法恢复，确定删除吗？")
                                .positiveText("删除")
                                .negativeText("取消")
                                .onPositive((dialog1, which) -> deleteProject())
                                .show();
                    }
                })
                .build()
                .show();
    }

    //从回收站恢复
    private void restoreProject() {
        // Sends only the project id. This observer does nothing for a code other than 200, and
        // shows the error message on failure.
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .restoreProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("还原成功");
                            // 49 reloads the project lists and closes this screen
                            EventBus.getDefault().post(new MessageEvent(49, null));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //彻底删除
    private void deleteProject() {
        // Same flow as restoreProject, against the delete endpoint. The confirmation dialog in
        // showRecycledMenu is the only guard before this call.
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectId);
        IdeaApi.getApiService()
                .deleteProject(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("删除成功");
                            // Tag 49 comes back to onEvent here, which finishes the screen after
                            // the toast.
                            EventBus.getDefault().post(new MessageEvent(49, null));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getTag() == 47) {
            // 项目信息已修改：新的项目名称在 tempString 中
            EventBean bean = event.getEventBean();
            // A missing or empty name leaves the current title, so a tag 47 without a name changes
            // nothing.
            if (bean != null && !TextUtils.isEmpty(bean.getTempString())) {
                tvTitle.setText(bean.getTempString());
            }
        } else if (event.getTag() == 49) {
            // 项目已退出、归档、放入回收站、恢复或删除
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The settings click passes projectId, power and isArchive. isRecycled is not passed,
        // because the settings entry is hidden for recycled projects.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_project_detail_setting:
                Intent intent = new Intent(this, ProjectSettingActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putIntegerArrayListExtra("power", power);
                intent.putExtra("isArchive", isArchive);
                startActivity(intent);
                break;
            case R.id.iv_project_detail_more:
                // Reachable only for a recycled project, since the listener for this button is set
                // only in that branch of onCreate.
                showRecycledMenu();
                break;
            default:
                break;
        }
    }
}
