/*
 * Shows one list of projects fetched from the server page by page, with pull-to-refresh,
 * load-more, a create button and navigation into a project's detail screen. initView reads the
 * fragment's type argument once, and every request sends it. currentPage and totalPage are shared
 * by getData, the refresh callbacks and the event handler. Each fetch either starts over at page
 * 1, which clears the list when the reply arrives, or moves forward one page and appends. Replies
 * and failures both stop the refresh and load-more indicators, and a failed later page rolls
 * currentPage back so it can be requested again.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.activity.project.ProjectDetailActivity;
import com.torleto.pt.adapter.ProjectListAdapter;
import com.torleto.pt.allbean.bean.ProjectItemBean;
import com.torleto.pt.allbean.bean.ProjectListBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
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

import org.greenrobot.eventbus.Subscribe;

/**
 * 项目列表
 */

public class ProjectListFragment extends BaseFragment {

    /**
     * Backing list for the rows; it is cleared only when a page-1 reply succeeds, so a failed
     * refresh keeps the old rows on screen.
     */
    private List<ProjectItemBean> data;

    private ProjectListAdapter adapter;
    private int type;
    /**
     * 1-based page number sent as "current"; it starts at 1 and is reset to 1 on refresh and on
     * the reload events.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful reply; it is 0 until then, so a load-more before any
     * reply ends with no more data.
     */
    private int totalPage;


    private SmartRefreshLayout refreshLayout;


    /**
     * Stores type in the arguments bundle so it survives recreation; initView reads it back under
     * the same "type" key.
     */
    public static ProjectListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ProjectListFragment fragment = new ProjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        initView(view);

        return view;
    }

    /**
     * Expects the arguments set by newInstance; getInt yields 0 when the "type" key is absent.
     */
    private void initView(View view) {
        type = getArguments().getInt("type");
        RecyclerView rvProjectList = view.findViewById(R.id.rv_project_list);
        rvProjectList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvProjectList.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new ProjectListAdapter(data);
        // Looks up the clicked project in data by position and passes its id, name, task id (as
        // taskGroupParentId) and power list to the detail screen.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            ProjectItemBean bean = data.get(position);
            Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
            intent.putExtra("projectId", bean.getId());
            intent.putExtra("projectName", bean.getProjectName());
            intent.putExtra("taskGroupParentId", bean.getTaskId());
            intent.putIntegerArrayListExtra("power", bean.getPower());
            startActivity(intent);
        });
        rvProjectList.setAdapter(adapter);

        view.findViewById(R.id.iv_project_list).setOnClickListener(v -> openNewPage(CreateProjectFragment.class));

        // The first request is sent before the refresh listener is attached; the reply arrives
        // asynchronously, and finishRefresh tolerates a layout that is not yet found.
        getData();

        initRefresh(view);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3, load-more at page 2 fetches page 3; at page 3 it
                // marks the list as having no more data instead of requesting.
                if (currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                getData();
            }
        });
    }

    /**
     * Stops both indicators whichever one started the request; does nothing until initRefresh has
     * found the layout.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Requests 10 projects per page, sending type as "recycleBin" and currentPage as "current".
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("recycleBin", type);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService()
                .getProjects(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectListBean> bean) {
                        finishRefresh();
                        // The clear happens before the code check, so a page-1 reply with a
                        // non-200 code or no result still empties the list.
                        if (currentPage == 1) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (bean.getCode() == 200 && bean.getResult() != null) {
                            ProjectListBean result = bean.getResult();
                            // totalPage is updated from every successful reply, so the load-more
                            // bound follows the server's latest count.
                            totalPage = result.getPages();
                            List<ProjectItemBean> records = result.getRecords();
                            if (records != null) {
                                data.addAll(records);
                                // Notified again when records exist; a page-1 clear was already
                                // notified above.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // Undoes the increment from onLoadMore: a failed page 3 leaves currentPage
                        // at 2, so the next load-more asks for page 3 again; page 1 is never
                        // decremented.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Null events are ignored.
        if (event == null) {
            return;
        }
        // Tags 47 and 49 reload the list from page 1.
        if (event.getTag() == 47 ||
                event.getTag() == 49) {
            // Resetting the page makes the reply clear the list before adding page 1.
            currentPage = 1;
            getData();
        }
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    /**
     * Left empty; view setup runs from onCreateView through initView.
     */
    @Override
    protected void initViews() {

    }


}
