/*
 * Shows recycled task groups from getRecycleTaskList with type 1, ten per page, and lets the user
 * restore or permanently delete each one. initView wires each row's restore and delete buttons,
 * requests page 1 and then sets up pull-to-refresh and load-more, which move currentPage before
 * getData runs. deleteOrRestoreTask sends the chosen action for one item and, on code 200, reloads
 * the list from page 1. This fragment has no EventBus subscription, so the list changes only
 * through its own requests.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.RecycleTaskGroupAdapter;
import com.torleto.pt.allbean.bean.RecycledTaskItemBean;
import com.torleto.pt.allbean.bean.RecycledTaskListBean;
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
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回收站-任务分组
 */
public class RecycleTaskGroupFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    /**
     * currentPage is the 1-based page last requested; totalPage stays 0 until a successful
     * response, so load-more before then reports no more data.
     */
    private int currentPage = 1, totalPage;
    private RecycleTaskGroupAdapter adapter;
    private List<RecycledTaskItemBean> data;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_task_group_recycle, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.rv_recycle_task_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new RecycleTaskGroupAdapter(data);
        // The id of the clicked child view chooses the action; clicks on other children do
        // nothing.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            RecycledTaskItemBean item = data.get(position);
            switch (view.getId()) {
                case R.id.tv_recycle_task_group_restore:
                    // Restore needs power 28 in the item's user powers and sends type 1; the
                    // request goes out only when the check returns true.
                    if (ProjectPowerCheckUtil.checkProjectPowerShowTip(28, item.getUserPower())) {//恢复
                        deleteOrRestoreTask(1, item.getId());
                    }
                    break;
                case R.id.tv_recycle_task_group_delete:
                    // Delete needs power 29 and sends type 2.
                    if (ProjectPowerCheckUtil.checkProjectPowerShowTip(29, item.getUserPower())) {//删除
                        deleteOrRestoreTask(2, item.getId());
                    }
                    break;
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
                // Example: with 4 pages reported, load-more on page 4 stops with no more data,
                // while on page 3 it fetches page 4.
                if (currentPage >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    currentPage++;
                    getData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getData();
            }
        });
    }

    /**
     * Ends both animations, because getData serves both gestures.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService().getRecycleTaskList(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<RecycledTaskListBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<RecycledTaskListBean> t) {
                finishRefresh();
                // Page 1 is cleared before the response code is checked, so a page-1 reply without
                // code 200 leaves the list empty.
                if (currentPage == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                if (t.getCode() == 200 && t.getResult() != null) {
                    RecycledTaskListBean bean = t.getResult();
                    totalPage = bean.getPages();
                    List<RecycledTaskItemBean> records = bean.getRecords();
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
                // Reverts the load-more increment, so the failed page is retried on the next
                // load-more.
                if (currentPage > 1) {
                    currentPage--;
                }
                finishRefresh();
            }
        });
    }

    /**
     * type is 1 for restore and 2 for delete, as chosen by the child-click handler; itemId is the
     * row's id.
     */
    private void deleteOrRestoreTask(int type, int itemId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", itemId);
        map.put("type", type);
        IdeaApi.getApiService().deleteOrRestoreTask(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(true) {
            @Override
            public void onSuccess(BasicResponse t) {
                // Only code 200 shows the success toast and reloads the list; any other code gets
                // no feedback here.
                if (t.getCode() == 200) {
                    ToastUtils.toast("操作成功");
                    // Restarting at page 1 makes getData replace the whole list instead of
                    // appending.
                    currentPage = 1;
                    getData();
                }
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }
}
