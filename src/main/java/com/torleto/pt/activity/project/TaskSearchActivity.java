/*
 * Searches the user's tasks by title, either pending or completed depending on the "type" extra,
 * and shows the results as a paged list. search() fixes the keyword and starts again from page 1.
 * Pull-to-refresh and load-more reuse getData() with the stored keyword and currentPage. getData()
 * replaces the list for page 1 and appends for later pages. Tapping a row opens a detail screen.
 * Tapping the status icon, when the permission check passes, opens a status picker; the chosen
 * status is sent to the server and broadcast as event 53. Receiving event 53 reruns the current
 * search from page 1.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.TaskSearchAdapter;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.allbean.bean.ProjectTaskListBean;
import com.torleto.pt.allbean.bean.ProjectTaskResultBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 任务搜索：type 1 待办任务，2 已完成任务，按标题搜索我的任务
 */
public class TaskSearchActivity extends MyRxAppCompatActivity {

    /**
     * Sent to the server unchanged as completeType; for the hint, 2 means completed and any other
     * value reads as pending.
     */
    private int type;
    private EditText etKeyword;
    /**
     * Stays null until the first non-empty search; while it is null, refresh and load-more only
     * stop their spinners.
     */
    private String keyword;
    /**
     * Page numbers start at 1; load-more increments this before the request, and a failure rolls
     * it back.
     */
    private int currentPage = 1;
    /**
     * Holds the page count from the latest response and is 0 before any response, so a load-more
     * at that point reports no more data.
     */
    private int totalPage;
    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged redraws the rows.
     */
    private List<ProjectTaskItemBean> data;
    private TaskSearchAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_search;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        etKeyword = findViewById(R.id.et_task_search);
        etKeyword.setHint(type == 2 ? "搜索已完成的任务" : "搜索待办任务");
        // The keyboard's search action takes the same path as the search button; returning true
        // consumes the action.
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_task_search).setOnClickListener(v -> search());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.rv_task_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new TaskSearchAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The position indexes straight into data because the adapter shares that list.
            ProjectTaskItemBean task = data.get(position);
            Intent intent;
            // A value of 1 opens the project task detail and also passes projectId; any other
            // value opens the plain task detail. Both screens receive taskId.
            if (task.getIsProjectTask() == 1) {
                intent = new Intent(this, ProjectTaskDetailActivity.class);
                intent.putExtra("projectId", task.getProjectId());
            } else {
                intent = new Intent(this, TaskDetailActivity.class);
            }
            intent.putExtra("taskId", task.getId());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ProjectTaskItemBean task = data.get(position);
            // The dialog opens only for the status icon and only when the check with code 19 and
            // the task's powers and roles returns true.
            if (view.getId() == R.id.iv_task_search_item_completion_status
                    && ProjectPowerCheckUtil.checkTaskPowerShowTip(19, task.getUserPowers(), task.getRoles())) {
                showTaskStatusDialog(task);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with currentPage 2 and totalPage 3, page 3 is requested; with
                // currentPage 3, the footer shows no more data.
                if (keyword != null && currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (keyword == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                currentPage = 1;
                getData();
            }
        });
    }

    private void search() {
        String text = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.toast("请输入任务标题");
            return;
        }
        // The keyword is stored only after the empty check passes, so submitting an empty box
        // leaves the previous search in place.
        keyword = text;
        currentPage = 1;
        getData();
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        // Both are finished because getData serves both refresh and load-more and does not know
        // which one started it.
        refreshLayout.finishLoadMore();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // The page size is fixed at 10 records per request.
        params.put("completeType", type);
        params.put("keyword", keyword);
        params.put("current", currentPage);
        params.put("size", 10);
        IdeaApi.getApiService()
                .getTaskList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskResultBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskResultBean> response) {
                        // The spinners stop before the checks, so a non-200 code or an empty
                        // result does not leave them running; in that case the list is left as it
                        // was.
                        finishRefresh();
                        if (response.getCode() != 200 || response.getResult() == null) {
                            return;
                        }
                        // Page 1 replaces the previous results, and later pages are appended to
                        // them.
                        if (currentPage == 1) {
                            data.clear();
                        }
                        ProjectTaskListBean page = response.getResult().getMyTaskListVOIPage();
                        if (page != null) {
                            totalPage = page.getPages();
                            if (page.getRecords() != null) {
                                data.addAll(page.getRecords());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Because earlier pages are kept, this toast appears only when a page-1
                        // response brings no records.
                        if (data.isEmpty()) {
                            ToastUtils.toast("没有找到相关任务");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // The rollback makes the next load-more retry the same page; page 1 is
                        // never decremented.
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

    private void updateTaskStatus(int status, ProjectTaskItemBean task) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", task.getId());
        params.put("operationType", 3);
        params.put("status", status);
        IdeaApi.getApiService()
                .updateProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            // The row is updated locally so it shows the new status without
                            // running the search again.
                            task.setStatus(status);
                            adapter.notifyDataSetChanged();
                            // the task lists behind this screen reload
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
        // 53: a task was created or changed; the results are searched again
        if (event != null && event.getTag() == 53 && keyword != null) {
            // Reloading from page 1 discards any pages that were appended.
            currentPage = 1;
            getData();
        }
    }
}
