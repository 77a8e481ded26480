/*
 * Shows the recycle-bin list of tasks from getRecycleTaskList with type 2, ten per page, in a
 * RecycleTaskAdapter backed by a list this fragment fills. initView requests page 1 and then wires
 * pull-to-refresh and load-more, which set currentPage before getData runs. getData's callbacks
 * replace or extend the list, close the indicators and roll the page back on failure. Tapping a
 * row opens a task detail screen when the visibility or role rule allows it, and otherwise shows a
 * reusable tip dialog. A MessageEvent with tag 53 reloads from page 1 while the fragment is
 * registered with EventBus, between onCreateView and onDestroy.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.adapter.RecycleTaskAdapter;
import com.torleto.pt.allbean.bean.RecycledTaskItemBean;
import com.torleto.pt.allbean.bean.RecycledTaskListBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 回收站-任务
 */
public class RecycleTaskFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    /**
     * currentPage is the 1-based page last requested; totalPage is 0 until the first successful
     * response, so load-more before then reports no more data.
     */
    private int currentPage = 1, totalPage;
    private RecycleTaskAdapter adapter;
    private List<RecycledTaskItemBean> data;
    /**
     * Built on the first blocked tap and reused for later ones.
     */
    private MaterialDialog.Builder privacyTaskTipDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // onCreateView may run again on the same instance when the view is recreated, and EventBus
        // refuses a second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//eventbus
        }
        View v = inflater.inflate(R.layout.fragment_recycle_task, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.rv_recycle_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new RecycleTaskAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            RecycledTaskItemBean item = data.get(position);
            ArrayList<Integer> taskRoles = item.getTaskRole();
            // The row opens when getTaskVisible() is 1 or getTaskRole() contains 1, 2 or 3. For
            // example, visibility 0 with roles [4] falls through to the tip dialog.
            if (item.getTaskVisible() == 1 || taskRoles.contains(1) || taskRoles.contains(2) || taskRoles.contains(3)) {
                Intent intent;
                // getIsProjectTask() == 1 picks ProjectTaskDetailActivity, which also gets the
                // projectId; any other value opens TaskDetailActivity with only the task extras.
                if (item.getIsProjectTask() == 1) {
                    intent = new Intent(getActivity(), ProjectTaskDetailActivity.class);
                    intent.putExtra("projectId", item.getProjectId());
                } else {
                    intent = new Intent(getActivity(), TaskDetailActivity.class);
                }
                intent.putExtra("taskId", item.getId());
                // Both detail screens receive the task id and isRecycled=true.
                intent.putExtra("isRecycled", true);
                startActivity(intent);
            } else {
                showPrivacyTaskTipDialog();
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
        initRefresh(v);
    }

    private void initRefresh(View v) {
        refreshLayout = v.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after a response reporting 2 pages, load-more on page 2 shows no more
                // data, while on page 1 it moves to page 2 and fetches it.
                if (currentPage >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    currentPage++;
                    getData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onSuccess clear the list before adding records.
                currentPage = 1;
                getData();
            }
        });
    }

    /**
     * One helper ends both the refresh and the load-more animation, because the same getData
     * serves both gestures.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService().getRecycleTaskList(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<RecycledTaskListBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<RecycledTaskListBean> t) {
                finishRefresh();
                // The list is cleared for page 1 before the code check, so a page-1 reply without
                // code 200 leaves the list empty.
                if (currentPage == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                if (t.getCode() == 200 && t.getResult() != null) {
                    RecycledTaskListBean bean = t.getResult();
                    totalPage = bean.getPages();
                    List<RecycledTaskItemBean> records = bean.getRecords();
                    // A null records list stops here, after page 1 has already been cleared and
                    // totalPage has already been updated.
                    if (records == null) {
                        return;
                    }
                    data.addAll(records);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
                // Reverts the increment from onLoadMore, so the failed page is requested again on
                // the next load-more; page 1 stays as is.
                if (currentPage > 1) {
                    currentPage--;
                }
                finishRefresh();
            }
        });
    }

    private void showPrivacyTaskTipDialog() {
        // Built on first use, when the fragment is attached and getContext() has a context; later
        // blocked taps reuse the same builder.
        if (privacyTaskTipDialog == null) {
            privacyTaskTipDialog = new MaterialDialog.Builder(getContext())
                    .iconRes(R.drawable.icon_tip)
                    .title(R.string.tip_infos)
                    .content("无法查看隐私任务!")
                    .positiveText(R.string.lab_submit);
        }
        privacyTaskTipDialog.show();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Tag 53 reloads the list from page 1 and replaces its contents.
        if (event.getTag() == 53) {
            currentPage = 1;
            getData();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
