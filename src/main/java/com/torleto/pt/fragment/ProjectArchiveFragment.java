/*
 * Lists archived projects page by page and opens a project's detail screen on tap. getData fetches
 * the current page of ten, replacing the list on page 1 and appending on later pages.
 * Pull-to-refresh resets to page 1, and load-more advances while pages remain. An EventBus
 * subscription lets other screens force a reload from page 1. currentPage and totalPage are the
 * paging state that all three entry points share.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.adapter.ArchiveProjectListAdapter;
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

public class ProjectArchiveFragment extends Fragment {

    private SmartRefreshLayout refreshLayout;
    private List<ProjectItemBean> data;
    private ArchiveProjectListAdapter adapter;
    /**
     * Page to request next, starting at 1; load-more raises it and a failed request lowers it
     * again.
     */
    private int currentPage=1;
    /**
     * Page count from the last successful response. It stays 0 until then, so load-more reports no
     * more data before the first page has arrived.
     */
    private int totalPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here but unregistered in onDestroy, so a view recreated without destroying
        // the fragment must not register a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_project_archive, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView rvArchive = view.findViewById(R.id.rv_archive);
        rvArchive.setLayoutManager(new LinearLayoutManager(getContext()));
        rvArchive.addItemDecoration(new SpaceItemDecoration(LinearLayout.VERTICAL,0,30));
        data = new ArrayList<>();
        adapter = new ArchiveProjectListAdapter(data);
        // The item's id, name, task id and power list are passed on, and isArchive is set to true.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            ProjectItemBean projectItemBean=data.get(position);
            Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
            intent.putExtra("projectId", projectItemBean.getId());
            intent.putExtra("projectName", projectItemBean.getProjectName());
            intent.putExtra("taskGroupParentId", projectItemBean.getTaskId());
            intent.putIntegerArrayListExtra("power", projectItemBean.getPower());
            intent.putExtra("isArchive",true);
            startActivity(intent);
        });
        rvArchive.setAdapter(adapter);

        // The first page is requested before refreshLayout is assigned, which is why finishRefresh
        // checks it for null before use.
        getData();
        initRefresh(view);

        view.findViewById(R.id.iv_back).setOnClickListener(v-> getActivity().finish());
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example with 3 pages: from page 2 this requests page 3, and from page 3 it only
                // shows the no-more-data footer.
                if(currentPage<totalPage){
                    currentPage++;
                    getData();
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which makes getData clear the list before adding the
                // new records.
                currentPage=1;
                getData();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("recycleBin", 3);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService().getProjects(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectListBean> projectListBeanBasicResponse) {
                        finishRefresh();
                        // The page-1 clear happens before the response code is checked, so a
                        // refresh that returns an error code or no result leaves the list empty.
                        if(currentPage==1){
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (projectListBeanBasicResponse.getCode() == 200
                                && projectListBeanBasicResponse.getResult() != null) {
                            ProjectListBean projectListBean = projectListBeanBasicResponse.getResult();
                            // totalPage is only updated from a successful result, so a failed page
                            // keeps the previous count.
                            totalPage=projectListBean.getPages();
                            List<ProjectItemBean> recodes = projectListBean.getRecords();
                            if (recodes != null) {
                                data.addAll(recodes);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        XToastUtils.toast(error.getMessage());
                        // Undoes the load-more increment so the same page is requested again next
                        // time. Page 1 is never lowered, and the list keeps what it showed.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        int eventTag = messageEvent.getTag();
        switch (eventTag) {
            // Tag 49 reloads the list from page 1.
            case 49:
                currentPage = 1;
                getData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this, reload events no longer reach
        // the fragment.
        EventBus.getDefault().unregister(this);
    }
}
