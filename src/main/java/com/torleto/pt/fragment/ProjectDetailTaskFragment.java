/*
 * Shows a project's task groups as swipeable pages, one ProjectDetailTaskGroupFragment per group,
 * with a CustomIndicator bound to the ViewPager2. newInstance packs the project data into
 * arguments, initView reads them back, wires the pager and click handlers, then calls getData to
 * load the groups by project id. Creating a group, saving a new group order and an EventBus
 * message tagged 46 each can end in another getData call, which rebuilds the pages together with
 * taskGroupIds. taskGroupIds keeps the group ids in page order and is what projectTaskGroupSort
 * sends to the server.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectTaskSortActivity;
import com.torleto.pt.adapter.MyFragmentAdapter;
import com.torleto.pt.allbean.bean.ProjectTaskGroupBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.ProjectPowerCheckUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.CustomIndicator;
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
 * 项目任务主页
 */
public class ProjectDetailTaskFragment extends Fragment {

    private ViewPager2 vp;
    private CustomIndicator indicator;

    private MyFragmentAdapter adapter;
    /**
     * Page fragments handed to MyFragmentAdapter; getData clears and refills this same list on
     * every reload.
     */
    private List<Fragment> fragments;

    private String projectName;
    private int projectId;
    private int taskGroupParentId;
    /**
     * Permission codes from the arguments, forwarded to every group page and to the sort activity;
     * the add-group button checks code 26 against it.
     */
    private ArrayList<Integer> power;

    private boolean isRecycled;
    private boolean isArchive;

    /**
     * Group ids in pager order, so index i holds the id of page i; getData rebuilds it and onEvent
     * inserts into it before a sort request.
     */
    private List<Integer> taskGroupIds = new ArrayList<>();

    /**
     * The Bundle keys written here must match the keys initView reads back.
     */
    public static ProjectDetailTaskFragment newInstance(int projectId, String projectName,
                                                        int taskGroupParentId,
                                                        ArrayList<Integer> power, boolean isRecycled, boolean isArchive) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        args.putInt("taskGroupParentId", taskGroupParentId);
        args.putIntegerArrayList("power", power);
        args.putBoolean("isRecycled", isRecycled);
        args.putBoolean("isArchive", isArchive);
        ProjectDetailTaskFragment fragment = new ProjectDetailTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration happens once, on the first view creation, and is undone only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View root = inflater.inflate(R.layout.fragment_project_detail_task,
                container, false);
        initView(root);
        return root;
    }

    private void initView(View view) {

        // Without arguments every field keeps its default: ids 0, name and power null, both flags
        // false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            projectId = arguments.getInt("projectId");
            projectName = arguments.getString("projectName");
            taskGroupParentId = arguments.getInt("taskGroupParentId");
            power = arguments.getIntegerArrayList("power");
            isRecycled = arguments.getBoolean("isRecycled");
            isArchive = arguments.getBoolean("isArchive");
        }

        vp = view.findViewById(R.id.vp_project_detail_task);
        fragments = new ArrayList<>();
        // The pager starts with an empty adapter; pages only appear once getData succeeds.
        adapter = new MyFragmentAdapter(this,
                (ArrayList<Fragment>) fragments);
        vp.setAdapter(adapter);
        // The callback only calls the superclass, so page changes have no extra effect here.
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        indicator = view.findViewById(R.id.indicator);

        // Bound here for the empty adapter and bound again in getData each time the adapter is
        // replaced.
        indicator.bindViewPager(vp);

        // For a recycled or archived project neither listener is set, so the type sheet and the
        // add-group dialog cannot be opened.
        if (!isRecycled && !isArchive) {
            view.findViewById(R.id.rl_project_detail_task)
                    .setOnClickListener(v -> showTaskSortDialog());
            // The add dialog opens only when ProjectPowerCheckUtil.check passes for code 26 with
            // this fragment's power list.
            view.findViewById(R.id.ll_project_detail_task_add)
                    .setOnClickListener(v -> {
                        //权限查看
                        if (ProjectPowerCheckUtil.check(26, this.power)) {
                            showAddTaskGroupDialog();
                        }
                    });
        }

        // Called last, so projectId and the other fields are already filled from the arguments.
        getData();
    }

    private void getData() {

        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);

        IdeaApi.getApiService().getProjectTaskGroup(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectTaskGroupBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectTaskGroupBean>> response) {
                        // A non-200 code or a null result leaves the current pages and
                        // taskGroupIds unchanged.
                        if (response.getCode() == 200 && response.getResult() != null) {
                            // Both lists are cleared first, so a reload replaces the pages instead
                            // of appending duplicates.
                            taskGroupIds.clear();
                            fragments.clear();
                            List<ProjectTaskGroupBean> result = response.getResult();
                            // For an empty list only the pager is hidden; the fragments list and
                            // taskGroupIds are already empty.
                            if (result.size() == 0) {
                                //隐藏
                                vp.setVisibility(View.GONE);
                            } else {
                                vp.setVisibility(View.VISIBLE);
                                for (int i = 0; i < result.size(); i++) {
                                    ProjectTaskGroupBean bean = result.get(i);
                                    bean.setProjectId(projectId);
                                    bean.setTaskGroupParentId(taskGroupParentId);
                                    bean.setProjectName(projectName);
                                    // Page numbers are 1-based: with three groups the beans carry
                                    // 1/3, 2/3 and 3/3.
                                    bean.setCurrentPage(i + 1);
                                    bean.setTotalPage(result.size());
                                    bean.setRecycled(isRecycled);
                                    bean.setArchive(isArchive);
                                    fragments.add(ProjectDetailTaskGroupFragment.newInstance(
                                            bean, power));
                                    // A new adapter is built and set on every pass of the loop, so
                                    // after the last pass the pager shows all result.size() pages,
                                    // and the indicator is rebound to match each time.
                                    adapter = new MyFragmentAdapter(ProjectDetailTaskFragment.this,
                                            (ArrayList<Fragment>) fragments);
                                    vp.setAdapter(adapter);
                                    indicator.bindViewPager(vp);
                                    // Added in the same pass as the fragment, which keeps each id
                                    // at the index of its page.
                                    taskGroupIds.add(bean.getId());
                                }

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
     * Creates a group under taskGroupParentId with a fixed priority of 3; on code 200 it shows a
     * toast and reloads the pages, while other codes are ignored.
     */
    private void createTaskGroup(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", name);
        params.put("projectId", projectId);
        params.put("parentId", taskGroupParentId);
        params.put("priority", 3);

        IdeaApi.getApiService()
                .createProjectTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            ToastUtils.toast("创建成功");
                            getData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });

    }

    /**
     * Sends the order held in taskGroupIds as one comma-separated string with no trailing comma,
     * e.g. [5, 9, 12] gives "5,9,12" and an empty list gives "".
     */
    private void projectTaskGroupSort() {
        Map<String, Object> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < taskGroupIds.size(); i++) {
            Integer id = taskGroupIds.get(i);
            if (i == taskGroupIds.size() - 1) {
                sb.append(id);
            } else {
                sb.append(id).append(",");
            }
        }
        params.put("taskIds", sb.toString());

        IdeaApi.getApiService()
                .projectTaskGroupSort(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        if (response.getCode() == 200) {
                            // Reloads after a successful save so the pages follow the stored
                            // order.
                            getData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * The tapped item's position, 0 to 3 in the order the items are added, is passed to
     * ProjectTaskSortActivity as the "type" extra with projectId and power.
     */
    private void showTaskSortDialog() {
        new BottomSheet.BottomListSheetBuilder(getContext(), false)
                .setTitle("请选择任务类型")
                .addItem("所有任务")
                .addItem("我执行的任务")
                .addItem("我参与的任务")
                .addItem("待认领的任务")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    Intent intent = new Intent(getActivity(), ProjectTaskSortActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", position);
                    intent.putIntegerArrayListExtra("power", power);
                    startActivity(intent);
                    dialog.dismiss();
                })
                .build().show();
    }

    private void showAddTaskGroupDialog() {
        DialogLoader.getInstance().showInputDialog(getContext(),
                R.drawable.ic_comment,
                null,
                "分组名称",
                new InputInfo(8193, "请输入分组名称"),
                null,
                "确定",
                (dialog, which) -> {
                    // The dialog closes before the input is read; an empty name sends no request,
                    // and the input is read only when the dialog is a MaterialDialog.
                    dialog.dismiss();
                    if (dialog instanceof MaterialDialog) {
                        String name = ((MaterialDialog) dialog).getInputEditText().getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        createTaskGroup(name);
                    }
                }, "取消", (dialog, which) -> dialog.dismiss())
                .setCanceledOnTouchOutside(true);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Null events are ignored; only tag 46 is handled below.
        if (event == null) {
            return;
        }
        if (event.getTag() == 46) {
            // insert the new group after the current page and save the order
            EventBean eventBean = event.getEventBean();
            // A missing bean or id 0 falls back to a plain reload. Otherwise, on page index 1 with
            // ids [4, 7, 9], a new id 12 gives [4, 7, 12, 9], sent as "4,7,12,9". List.add needs
            // the index to be at most the list size, so this depends on taskGroupIds holding at
            // least vp.getCurrentItem() + 1 ids.
            if (eventBean != null && eventBean.getId() != 0) {
                taskGroupIds.add(vp.getCurrentItem() + 1, eventBean.getId());
                projectTaskGroupSort();
            } else {
                getData();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events keep arriving across view
        // recreations until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
