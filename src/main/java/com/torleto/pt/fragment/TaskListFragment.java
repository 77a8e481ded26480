/*
 * Lists tasks of one completion type, given to newInstance, with pull-to-refresh and paging ten at
 * a time. Bottom sheets let the user pick the sort order and task type or change a task's status,
 * and a button opens the create-task screen. The fields type, createType, orderType and
 * currentPage are shared state: each path that changes a filter resets currentPage to 1 and calls
 * getData, which reads all of them to build the request. A page-1 response replaces the list and
 * later pages append; totalPage from the last response decides whether load-more fetches again.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.CreateTaskActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.adapter.ProjectTaskListAdapter;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.allbean.bean.ProjectTaskListBean;
import com.torleto.pt.allbean.bean.ProjectTaskResultBean;
import com.torleto.pt.base.MessageEvent;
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
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskListFragment extends Fragment implements View.OnClickListener {

    /**
     * Completion type from the arguments, sent as completeType; type 1 also shows the sort button.
     */
    private int type;
    /**
     * Page index starting at 1, sent as current. Refresh and filter changes reset it to 1, and a
     * failed load-more rolls it back.
     */
    private int currentPage = 1;
    /**
     * Task-type filter: the tapped row position (0 to 4) in the task type sheet, and 0 until one
     * is chosen.
     */
    private int createType;
    /**
     * Sort order: the sheet position plus one (1 to 4); it stays 0 until the user picks one.
     */
    private int orderType;

    /**
     * Both sheets are built on first use and then reused.
     */
    private BottomSheet sortDialog;
    private BottomSheet taskTypeDialog;
    private TextView tvTaskType;
    private ProjectTaskListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<ProjectTaskItemBean> data;
    /**
     * Page count from the last response. It is 0 until a response arrives, so load-more stops at
     * once before then.
     */
    private int totalPage;

    /**
     * The type goes into the arguments bundle so it is still there when the system re-creates the
     * fragment.
     */
    public static TaskListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on view creation but unregistered only in onDestroy, so registration is
        // skipped when the view is recreated without destroying the fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_project_task_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        type = getArguments().getInt("type");
        tvTaskType = view.findViewById(R.id.tv_project_task_list_task_type);
        // Only type-1 lists show the sort button.
        view.findViewById(R.id.iv_project_task_list_switch).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        RecyclerView myTaskList = view.findViewById(R.id.rv_project_task_list);
        myTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        myTaskList.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new ProjectTaskListAdapter(data);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            ProjectTaskItemBean taskBean = data.get(position);
            Intent intent;
            // Project tasks open the project task screen with their project id, other tasks open
            // the plain task screen, and both get the task id.
            if (taskBean.getIsProjectTask() == 1) {
                intent = new Intent(getActivity(), ProjectTaskDetailActivity.class);
                intent.putExtra("projectId", taskBean.getProjectId());
            } else {
                intent = new Intent(getActivity(), TaskDetailActivity.class);
            }
            intent.putExtra("taskId", taskBean.getId());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, view2, position) -> {
            int id = view2.getId();
            ProjectTaskItemBean task = data.get(position);
            // Only the completion-status icon is handled. The status dialog opens only when
            // checkTaskPowerShowTip returns true for the task's powers and roles.
            if (id == R.id.iv_project_task_list_item_completion_status) {
                if (ProjectPowerCheckUtil.checkTaskPowerShowTip(19, task.getUserPowers(), task.getRoles())) {
                    showTaskStatusDialog(task);
                }
            }
        });
        myTaskList.setAdapter(adapter);
        view.findViewById(R.id.iv_project_task_list_switch).setOnClickListener(this);
        view.findViewById(R.id.rl_project_task_list).setOnClickListener(this);
        view.findViewById(R.id.iv_project_task_list_add).setOnClickListener(this);
        getData();
        // refreshLayout is assigned only here, after the first request has been sent;
        // finishRefresh checks it for null.
        initRefresh(view);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3 at currentPage 3, no request is sent and the footer
                // shows no more data; at currentPage 2 it moves to page 3 and appends.
                if (currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the response replaces the list instead of
                // appending to it.
                currentPage = 1;
                getData();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animation, because getData does not track which one
     * started the request.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Builds the request from the shared filter fields, with a fixed page size of 10.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("completeType", type);
        params.put("createType", createType);
        params.put("orderType", orderType);
        params.put("current", currentPage);
        params.put("size", 10);
        IdeaApi.getApiService()
                .getTaskList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskResultBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskResultBean> basicResponse) {
                        finishRefresh();
                        // On page 1 the list is cleared and redrawn before the code check, so a
                        // page-1 response that is not 200 leaves the list empty.
                        if (currentPage == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (basicResponse.getCode() == 200 && basicResponse.getResult() != null) {
                            ProjectTaskListBean myTaskListVOIPage = basicResponse.getResult().getMyTaskListVOIPage();
                            // The early returns skip notifyDataSetChanged; a cleared page 1 has
                            // already been redrawn when the page or records are missing.
                            if (myTaskListVOIPage == null) {
                                return;
                            }
                            // totalPage is updated before the records check, so load-more uses the
                            // new page count even when this page has no records.
                            totalPage = myTaskListVOIPage.getPages();
                            List<ProjectTaskItemBean> records = myTaskListVOIPage.getRecords();
                            if (records == null) {
                                return;
                            }
                            // Later pages are appended after the earlier ones; page 1 fills the
                            // list cleared above.
                            data.addAll(records);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // A failed load-more undoes the increment made in onLoadMore, so the next
                        // pull-up retries the same page; page 1 stays at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }


    /**
     * Sends operationType 3 with the chosen status for this task id. On code 200 it updates the
     * local item and redraws the list, without reloading from the server.
     */
    private void updateTaskStatus(int status, ProjectTaskItemBean task) {
        //更新任务状态
        Map<String, Object> params = new HashMap();
        params.put("id", task.getId());
        params.put("operationType", 3);
        params.put("status", status);
        IdeaApi.getApiService()
                .updateProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        if (basicResponse.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            task.setStatus(status);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void showTaskStatusDialog(ProjectTaskItemBean task) {
        new BottomSheet.BottomListSheetBuilder(getContext(), false)
                .setTitle("请选择状态")
                .addItem("未开始")
                .addItem("进行中")
                .addItem("已完成")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // Sheet positions 0, 1 and 2 map to status values 1, 2 and 3; the sheet has no
                    // other rows.
                    switch (position) {
                        case 0:
                            updateTaskStatus(1, task);
                            break;
                        case 1:
                            updateTaskStatus(2, task);
                            break;
                        case 2:
                            updateTaskStatus(3, task);
                            break;
                    }
                    dialog.dismiss();

                })
                .build()
                .show();

    }

    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                    .setTitle("排序方式")
                    .addItem("最近截至")
                    .addItem("最近更新")
                    .addItem("最近创建")
                    .addItem("最高优先级")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        // Example: tapping the third row (position 2) sends orderType 3 and
                        // reloads from page 1.
                        orderType = position + 1;
                        currentPage = 1;
                        getData();
                        dialog.dismiss();
                    })
                    .build();
        }

        sortDialog.show();
    }

    private void showTaskTypeDialog() {
        if (taskTypeDialog == null) {
            taskTypeDialog = new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                    .setTitle("选择任务类型")
                    .addItem("所有任务")
                    .addItem("我创建的")
                    .addItem("我执行的")
                    .addItem("独立任务")
                    .addItem("星标任务")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        // The tag supplied by the sheet becomes the filter label, and the raw
                        // position is the filter, so the first row sends createType 0.
                        tvTaskType.setText(tag);
                        createType = position;
                        currentPage = 1;
                        getData();
                        dialog.dismiss();
                    })
                    .build();
        }

        taskTypeDialog.show();
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        // Tag 53 reloads the list from page 1; other tags are ignored.
        if (messageEvent.getTag() == 53) {
            currentPage = 1;
            getData();
        }
    }


    @Override
    public void onClick(View v) {
        // Views are dispatched by id; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_project_task_list_switch:
                showSortDialog();
                break;
            case R.id.rl_project_task_list:
                showTaskTypeDialog();
                break;
            case R.id.iv_project_task_list_add:
                startActivity(new Intent(getActivity(), CreateTaskActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the conditional register in onCreateView, so the fragment stays registered until
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
