/*
 * Lists a project's tasks for one filter type, ten per page, with pull-to-refresh and load-more.
 * getData requests currentPage; page 1 replaces the list, and later pages are appended. The pages
 * count from each reply is stored in totalPage, which decides whether load-more fetches another
 * page. Tapping a row opens the task detail if the task is public or the user holds role 1, 2 or
 * 3. Tapping the status icon, with power 19, offers three states and writes the chosen one through
 * updateTaskStatus. Event 53 resets to page 1 and reloads.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ProjectTaskListAdapter;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.allbean.bean.ProjectTaskListBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目任务筛选：type 0 所有任务，1 我执行的，2 我参与的，3 待认领的
 */
public class ProjectTaskSortActivity extends MyRxAppCompatActivity {

    /**
     * Titles are indexed by the filter type, 0 to 3.
     */
    private final String[] titles = new String[]{"所有任务", "我执行的任务", "我参与的任务", "待认领的任务"};
    private int projectId;
    private int type;
    /**
     * These are project-level powers from the caller. Status changes check them together with each
     * task's own roles.
     */
    private ArrayList<Integer> power;
    private int currentPage = 1;
    /**
     * totalPage stays 0 until the first reply, so a load-more attempted before then ends with no
     * more data.
     */
    private int totalPage;
    private List<ProjectTaskItemBean> data;
    private ProjectTaskListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_task_sort;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        power = getIntent().getIntegerArrayListExtra("power");
        TextView tvTitle = findViewById(R.id.tv_title);
        // An out-of-range type only changes the title: type 5 shows 所有任务, but getData still sends
        // 5 to the server.
        tvTitle.setText(type >= 0 && type < titles.length ? titles[type] : titles[0]);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.rv_project_task_sort);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new ProjectTaskListAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProjectTaskItemBean bean = data.get(position);
            // A null roles list becomes empty so the contains checks below cannot throw.
            ArrayList<Integer> roles = bean.getRoles() == null ? new ArrayList<>() : bean.getRoles();
            // 公开任务或角色为 1/2/3 时可查看详情
            if (bean.getTaskVisible() == 1 || roles.contains(1) || roles.contains(2) || roles.contains(3)) {
                Intent intent = new Intent(this, ProjectTaskDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("taskId", bean.getId());
                startActivity(intent);
            } else {
                new MaterialDialog.Builder(this)
                        .iconRes(R.drawable.icon_tip)
                        .title(R.string.tip_infos)
                        .content("无法查看隐私任务!")
                        .positiveText(R.string.lab_submit)
                        .show();
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ProjectTaskItemBean bean = data.get(position);
            // Only the completion-status icon reacts, and the status sheet opens only when
            // checkTaskPowerShowTip(19, ...) returns true for this task's roles.
            if (view.getId() == R.id.iv_project_task_list_item_completion_status
                    && ProjectPowerCheckUtil.checkTaskPowerShowTip(19, power, bean.getRoles())) {
                showTaskStatusDialog(bean);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page only while pages remain. With 3 pages and
                // currentPage 3, it ends with the no-more-data state instead of requesting page 4.
                if (currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always starts over at page 1, which makes getData's success path clear
                // the list before adding records.
                currentPage = 1;
                getData();
            }
        });
        getData();
    }

    /**
     * Both spinners are stopped because the same request serves refresh and load-more.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("type", type);
        params.put("current", currentPage);
        params.put("size", 10);
        IdeaApi.getApiService().getProjectTaskList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskListBean> response) {
                        // Spinners stop before the response code is checked, so a failed or empty
                        // reply does not leave the layout loading.
                        finishRefresh();
                        if (response.getCode() != 200 || response.getResult() == null) {
                            return;
                        }
                        // Only page 1 clears the list, so refresh replaces the list and load-more
                        // appends to it.
                        if (currentPage == 1) {
                            data.clear();
                        }
                        ProjectTaskListBean bean = response.getResult();
                        // The page count is updated on every reply, so load-more always compares
                        // against the server's latest total.
                        totalPage = bean.getPages();
                        if (bean.getRecords() != null) {
                            data.addAll(bean.getRecords());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // The page number is stepped back after a failed load-more, so the next
                        // load-more asks for the same page again; page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    private void showTaskStatusDialog(ProjectTaskItemBean task) {
        new BottomSheet.BottomListSheetBuilder(this, false)
                .setTitle("请选择状态")
                .addItem("未开始")
                .addItem("进行中")
                .addItem("已完成")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // rows 0..2 are status 1..3
                    updateTaskStatus(position + 1, task);
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    /**
     * operationType 3 tells updateProjectTask that this edit carries a new status.
     */
    private void updateTaskStatus(int status, ProjectTaskItemBean task) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", task.getId());
        params.put("operationType", 3);
        params.put("status", status);
        IdeaApi.getApiService().updateProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            // Only the tapped item is updated locally; this screen's list is
                            // redrawn without being fetched again.
                            task.setStatus(status);
                            adapter.notifyDataSetChanged();
                            // the task lists behind this screen reload as well
                            EventBus.getDefault().post(new MessageEvent(53, null));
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
        // 53: a task was changed on its detail screen
        if (event != null && event.getTag() == 53) {
            // Resetting to page 1 makes the reload replace the list instead of appending to it.
            currentPage = 1;
            getData();
        }
    }
}
