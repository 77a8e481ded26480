/*
 * Shows the recycle-bin list of projects, fetched ten per page from getProjects and appended into
 * a list this fragment fills for ProjectListAdapter. initView builds the list, requests the first
 * page and then wires pull-to-refresh and load-more, which both set currentPage before calling
 * getData. getData's callbacks replace or extend the list and close the refresh indicators, and
 * they roll currentPage back when a later page fails. An EventBus MessageEvent also triggers a
 * reload, so the fragment stays registered from view creation until onDestroy.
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
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.adapter.ProjectListAdapter;
import com.torleto.pt.allbean.bean.ProjectItemBean;
import com.torleto.pt.allbean.bean.ProjectListBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 回收站- 项目
 */
public class RecycleProjectFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    /**
     * currentPage is the 1-based page last requested; totalPage stays 0 until a successful
     * response stores the server's page count, so load-more before then reports no more data.
     */
    private int currentPage = 1, totalPage;
    private ProjectListAdapter adapter;
    /**
     * Handed to the adapter at construction; click positions are looked up in it directly, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<ProjectItemBean> data;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again on the same fragment instance when its view is recreated, and
        // EventBus rejects a second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//eventbus
        }
        View v = inflater.inflate(R.layout.fragment_recycle_project, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.rv_recycle_project);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new ProjectListAdapter(data);
        // Opens the project detail screen for the tapped row, passing its id, its name, its task
        // id as taskGroupParentId, its power list and isRecycled=true.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProjectItemBean item = data.get(position);
            Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
            intent.putExtra("projectId", item.getId());
            intent.putExtra("projectName", item.getProjectName());
            intent.putExtra("taskGroupParentId", item.getTaskId());
            intent.putIntegerArrayListExtra("power", item.getPower());
            intent.putExtra("isRecycled", true);
            startActivity(intent);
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
                // Example: with totalPage 3, load-more on page 3 ends with the no-more-data
                // footer, while on page 2 it moves to page 3 and fetches it.
                if (currentPage >= totalPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    currentPage++;
                    getData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes onSuccess clear the list before adding the new
                // records.
                currentPage = 1;
                getData();
            }
        });
    }

    /**
     * A single helper ends both the refresh and the load-more animation, because getData serves
     * both gestures.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("recycleBin", 2);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService().getProjects(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<ProjectListBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<ProjectListBean> t) {
                finishRefresh();
                // Page 1 replaces the list, and it is cleared before the response code is checked,
                // so a page-1 reply without code 200 leaves the list empty.
                if (currentPage == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                if (t.getCode() == 200 && t.getResult() != null) {
                    ProjectListBean bean = t.getResult();
                    // totalPage is refreshed on every successful page, so later load-more checks
                    // use the latest count.
                    totalPage = bean.getPages();
                    List<ProjectItemBean> records = bean.getRecords();
                    if (records != null) {
                        data.addAll(records);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
                // Undoes the increment from onLoadMore: a failed page 3 leaves currentPage at 2,
                // and the next load-more asks for page 3 again; page 1 is never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                finishRefresh();
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Tag 49 reloads the list from page 1.
        if (event.getTag() == 49) {
            // Resetting to page 1 makes getData replace the list instead of appending to it.
            currentPage = 1;
            getData();
        }
    }
}
