/*
 * Shows one task group of a project as a paged, pull-to-refresh list of tasks, and lets the user
 * open tasks, change their status, create tasks, and rename, add or delete groups. initView reads
 * the arguments from newInstance and sets the group's ids and its recycled and archived flags.
 * Those flags decide which click handlers are attached: a recycled group is read-only, and an
 * archived one only lets tasks be opened. getData loads pages into the data list behind the
 * adapter; it is called at start, from the refresh layout and from EventBus events with tag 48.
 * Group edits post events with tag 46.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.CreateProjectTaskActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.adapter.ProjectTaskListAdapter;
import com.torleto.pt.allbean.bean.CreateProjectTaskBean;
import com.torleto.pt.allbean.bean.ProjectTaskGroupBean;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.allbean.bean.ProjectTaskListBean;
import com.torleto.pt.base.EventBean;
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
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 项目详情分组Fragment
 */
public class ProjectDetailTaskGroupFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned from the group bean's current page only when a task is opened, so until then it
     * keeps the int default 0. Events with tag 48 are matched against it, and it is forwarded to
     * the create-task screen.
     */
    private int currentIndex;
    private TextView tvPageNum;
    private TextView tvTaskName;
    /**
     * Project-level permission codes from the arguments, passed to every permission check and
     * forwarded when creating a task.
     */
    private ArrayList<Integer> power;
    /**
     * The same list instance the adapter wraps. Every change here is followed by
     * notifyDataSetChanged so the RecyclerView stays in step.
     */
    private List<ProjectTaskItemBean> data;
    private ProjectTaskListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Builders are created on first use and kept, so each tip dialog is configured once per
     * fragment instance.
     */
    private MaterialDialog.Builder privacyTaskTipDialog;
    private MaterialDialog.Builder deleteTaskGroupTipDialog;
    /**
     * currentPage starts at 1 and is sent as the request's current parameter. totalPage is the
     * page count from the last successful response. It stays 0 until a response arrives, so
     * load-more before that reports no more data, because 1 < 0 is false.
     */
    private int projectId, taskGroupParentId, taskGroupId, totalPage, currentPage = 1;
    /**
     * 在回收站
     */
    private boolean isRecycled;
    /**
     * 是否归档
     */
    private boolean isArchive;
    /**
     * Built on first use and reused. showGroupEditDialog holds the mapping from item position to
     * action.
     */
    private BottomSheet groupEditDialog;
    private String taskGroupName, projectName;

    /**
     * Stores the group bean as a Parcelable and the permission list under the keys initView reads
     * back. Without arguments, initView returns before building anything.
     */
    public static ProjectDetailTaskGroupFragment newInstance(ProjectTaskGroupBean groupBean, ArrayList<Integer> power) {
        ProjectDetailTaskGroupFragment fragment = new ProjectDetailTaskGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("taskGroupBean", groupBean);
        args.putIntegerArrayList("power", power);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is undone in onDestroy, not onDestroyView. A second onCreateView on the
        // same instance keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_project_detail_task_group, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        power = bundle.getIntegerArrayList("power");
        ProjectTaskGroupBean groupBean = bundle.getParcelable("taskGroupBean");
        isRecycled = groupBean.isRecycled();
        isArchive = groupBean.isArchive();
        tvTaskName = view.findViewById(R.id.tv_project_detail_task_group_name);
        tvPageNum = view.findViewById(R.id.tv_project_detail_task_group_page_num);
        // The title is also kept in taskGroupName for the create-task screen. A later rename
        // changes only the TextView, not this field.
        tvTaskName.setText((taskGroupName = groupBean.getTitle()));
        RecyclerView recyclerView = view.findViewById(R.id.rv_project_detail_task_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        // The adapter and data share one list, so getData can change data directly and then notify
        // the adapter.
        adapter = new ProjectTaskListAdapter((data = new ArrayList<>()));
        // Recycled groups get no item or child click handlers, so tapping their tasks does
        // nothing.
        if (!isRecycled) {
            adapter.setOnItemClickListener((adapter1, view1, position) -> {
                ProjectTaskItemBean bean = data.get(position);
                ArrayList<Integer> userPower = bean.getRoles();
                // 公开任务或角色为 1/2/3 时可查看详情
                if (bean.getTaskVisible() == 1 || userPower.contains(1)
                        || userPower.contains(2)
                        || userPower.contains(3)) {
                    Intent intent = new Intent(getActivity(), ProjectTaskDetailActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("taskId", bean.getId());
                    // currentIndex is set here as a side effect. Later tag 48 events and the
                    // create screen therefore use the value from the group bean of the task last
                    // opened.
                    intent.putExtra("currentIndex", (currentIndex = groupBean.getCurrentPage()));
                    intent.putExtra("isArchive", isArchive);
                    startActivity(intent);
                } else {
                    showPrivacyTaskTipDialog();
                }
            });
            // Archived groups can still open tasks but cannot change their status.
            if (!isArchive) {
                adapter.setOnItemChildClickListener((adapter12, view12, position) -> {
                    ProjectTaskItemBean bean = data.get(position);
                    if (view12.getId() == R.id.iv_project_task_list_item_completion_status) {
                        // The status picker opens only if the check with code 19, given both the
                        // project permissions and the task's own roles, returns true.
                        if (ProjectPowerCheckUtil.checkTaskPowerShowTip(19, power, bean.getRoles())) {
                            showTaskStatusDialog(bean);
                        }
                    }
                });
            }
        }
        recyclerView.setAdapter(adapter);
        // The more menu and the create card become clickable only for groups that are neither
        // recycled nor archived. Otherwise their taps do nothing.
        if (!isRecycled && !isArchive) {
            view.findViewById(R.id.iv_project_detail_task_group_more).setOnClickListener(this);
            view.findViewById(R.id.card_project_detail_task_group_create).setOnClickListener(this);
        }
        // These ids are assigned after the handlers are set. That works because handlers and
        // requests read them only when they run, and getData below is the first such use.
        projectId = groupBean.getProjectId();
        taskGroupParentId = groupBean.getTaskGroupParentId();
        projectName = groupBean.getProjectName();
        taskGroupId = groupBean.getId();
        // getData runs before initRefresh assigns refreshLayout, which is why finishRefresh checks
        // it for null.
        getData();
        initRefresh(view);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPage 3, a pull at page 1 or 2 requests page 2 or 3. At page 3
                // the layout is told there is no more data, and no request is sent.
                if (currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which makes onSuccess clear the list before
                // appending.
                currentPage = 1;
                getData();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // Both calls are made because one callback serves both refresh and load-more, and
            // which of them is running is not tracked.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void getData() {
        // Requests page currentPage of this group's tasks, ten per page, with a fixed type of 5.
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("groupId", taskGroupId);
        params.put("type", 5);
        params.put("current", currentPage);
        params.put("size", 10);
        IdeaApi.getApiService().getProjectTaskList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectTaskListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectTaskListBean> response) {
                        finishRefresh();
                        // The list is cleared even if the response is an error. A failed refresh
                        // therefore leaves it empty.
                        if (currentPage == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (response.getCode() == 200 && response.getResult() != null) {
                            ProjectTaskListBean bean = response.getResult();
                            // totalPage is refreshed on each success so load-more stops at the
                            // last page the server reports.
                            totalPage = bean.getPages();
                            List<ProjectTaskItemBean> records = bean.getRecords();
                            // With null records, the list stays as the page-1 clear left it, and
                            // totalPage has still been updated.
                            if (records == null) {
                                return;
                            }
                            // Later pages are appended in request order, so the list grows as
                            // pages 1, 2, 3 and so on load.
                            data.addAll(records);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // Rolling the page back makes the next load-more ask for the same page
                        // again. For example, a failed request for page 3 leaves currentPage at 2,
                        // while a failed page 1 stays at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    /**
     * type 1 renames the group and sends a title only when name is non-empty. type 5 is sent from
     * the delete confirmation without a title. Only type 5 posts a tag 46 event, and its bean is
     * null.
     */
    private void editTaskGroup(int type, @Nullable String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", taskGroupId);
        params.put("type", type);
        if (type == 1 && !TextUtils.isEmpty(name)) {
            params.put("title", name);
        }
        IdeaApi.getApiService().editProjectTaskGroup(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("操作成功");
                            if (type == 5) {
                                EventBus.getDefault().post(new MessageEvent(46, null));
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Adds an entry through the create-task endpoint, using this group's parent id rather than its
     * own id and a fixed priority of 3. On success, the new id is carried in the bean of a tag 46
     * event.
     */
    private void createTaskGroup(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", name);
        params.put("projectId", projectId);
        params.put("parentId", taskGroupParentId);
        params.put("priority", 3);
        IdeaApi.getApiService().createProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<CreateProjectTaskBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<CreateProjectTaskBean> response) {
                        if (response.getCode() == 200 && response.getResult() != null) {
                            ToastUtils.toast("创建成功");
                            EventBean bean = new EventBean();
                            bean.setId(response.getResult().getId());
                            EventBus.getDefault().post(new MessageEvent(46, bean));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the new status with a fixed operationType of 3. The local bean is changed and the list
     * redrawn only after a 200 reply, so a failure leaves the shown status unchanged.
     */
    private void updateTaskStatus(int taskStatus, ProjectTaskItemBean task) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", task.getId());
        params.put("operationType", 3);
        params.put("status", taskStatus);
        IdeaApi.getApiService().updateProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("修改成功");
                            task.setStatus(taskStatus);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * type 1 renames through editTaskGroup. type 5 here means adding a group and goes to
     * createTaskGroup instead, unlike type 5 in editTaskGroup. Empty input closes the dialog
     * without sending any request.
     */
    private void showChangeTaskGroupNameDialog(int type) {
        DialogLoader.getInstance().showInputDialog(getContext(),
                R.drawable.ic_comment,
                null,
                "分组名称",
                new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, "请输入新的分组名称"),
                null,
                "确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        String name = ((MaterialDialog) dialog).getInputEditText().getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        if (type == 1) {
                            // The new title is shown before the request finishes and stays shown
                            // whatever the result.
                            tvTaskName.setText(name);
                            editTaskGroup(type, name);
                        } else if (type == 5) {
                            createTaskGroup(name);
                        }
                    }
                }, "取消", (dialog, which) -> dialog.dismiss()).setCanceledOnTouchOutside(true);
    }

    /**
     * Menu positions map as follows: 0 renames (check code 27), 1 adds a group after this one
     * (code 26), and 2 deletes (code 28). Position 3 is cancel and only dismisses. Each action
     * runs only when its check returns true.
     */
    private void showGroupEditDialog() {
        if (groupEditDialog == null) {
            groupEditDialog = new BottomSheet.BottomListSheetBuilder(getContext(), false)
                    .addItem("编辑分组名称")
                    .addItem("在此后添加分组")
                    .addItem("删除分组")
                    .addItem("取消")
                    .setIsCenter(true)
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        switch (position) {
                            case 1:
                                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(26, power)) {
                                    showChangeTaskGroupNameDialog(5);
                                }
                                break;
                            case 2:
                                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(28, power)) {
                                    showDeleteTaskGroupTipDialog();
                                }
                                break;
                            case 0:
                                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(27, power)) {
                                    showChangeTaskGroupNameDialog(1);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }).build();
        }
        groupEditDialog.show();
    }

    /**
     * The status code sent is the item position plus one, so the three items send 1, 2 and 3 in
     * order.
     */
    private void showTaskStatusDialog(ProjectTaskItemBean data) {
        new BottomSheet.BottomListSheetBuilder(getContext(), false)
                .setTitle("请选择状态")
                .addItem("未开始")
                .addItem("进行中")
                .addItem("已完成")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    switch (position) {
                        case 1:
                            updateTaskStatus(2, data);
                            break;
                        case 2:
                            updateTaskStatus(3, data);
                            break;
                        case 0:
                            updateTaskStatus(1, data);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }).build().show();
    }

    /**
     * Shown when a user taps a task that is not public (visibility other than 1) and has none of
     * roles 1, 2 or 3.
     */
    private void showPrivacyTaskTipDialog() {
        if (privacyTaskTipDialog == null) {
            privacyTaskTipDialog = new MaterialDialog.Builder(getContext())
                    .iconRes(R.drawable.icon_tip)
                    .title(R.string.tip_infos)
                    .content("无法查看隐私任务!")
                    .positiveText(R.string.lab_submit);
        }
        privacyTaskTipDialog.show();
    }

    /**
     * Confirming calls editTaskGroup with type 5 and no name.
     */
    private void showDeleteTaskGroupTipDialog() {
        if (deleteTaskGroupTipDialog == null) {
            deleteTaskGroupTipDialog = new MaterialDialog.Builder(getContext())
                    .iconRes(R.drawable.icon_tip)
                    .title(R.string.tip_infos)
                    .content("确定要删除这个任务分组吗？")
                    .positiveText("删除")
                    .negativeText("取消")
                    .onPositive((dialog1, which) -> editTaskGroup(5, null));
        }
        deleteTaskGroupTipDialog.show();
    }

    /**
     * Reloads from page 1 when a tag 48 event carries a bean whose tempInt equals currentIndex.
     * Other tags and null beans are ignored.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getTag()) {
            case 48:
                EventBean bean = event.getEventBean();
                if (bean != null && bean.getTempInt() == currentIndex) {
                    currentPage = 1;
                    getData();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. From here on no events reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Both views get this listener only for groups that are neither recycled nor archived.
        switch (v.getId()) {
            case R.id.iv_project_detail_task_group_more:
                showGroupEditDialog();
                break;
            case R.id.card_project_detail_task_group_create:
                // The create-task screen opens only if permission code 14 passes. This group's id
                // is sent as parentId so the new task is placed in it.
                if (ProjectPowerCheckUtil.checkProjectPowerShowTip(14, power)) {
                    Intent intent = new Intent(getActivity(), CreateProjectTaskActivity.class);
                    intent.putIntegerArrayListExtra("power", power);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("parentId", taskGroupId);
                    intent.putExtra("projectName", projectName);
                    intent.putExtra("taskGroupName", taskGroupName);
                    intent.putExtra("currentIndex", currentIndex);
                    startActivity(intent);
                }
                break;
        }
    }
}
