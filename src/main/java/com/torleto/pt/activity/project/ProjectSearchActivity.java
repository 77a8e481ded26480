/*
 * Searches projects by name and lists them in pages of 10, with pull-to-refresh and load-more.
 * search stores the trimmed keyword and resets to page 1, then getData requests the current page.
 * Page 1 replaces the list, later pages append, and totalPage from each response limits load-more.
 * Tapping a row opens ProjectDetailActivity with that project's id, name, task id and power.
 * Events 47 and 49 rerun page 1 of the current search.
 */
package com.torleto.pt.activity.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ProjectListAdapter;
import com.torleto.pt.allbean.bean.ProjectItemBean;
import com.torleto.pt.allbean.bean.ProjectListBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 项目搜索：按项目名称搜索企业项目（公开的和我参与的）
 */
public class ProjectSearchActivity extends MyRxAppCompatActivity {

    private EditText etKeyword;
    /**
     * Null until the first non-empty search. While it is null, refresh only stops its spinner,
     * load-more reports no more data and onEvent does nothing.
     */
    private String keyword;
    /**
     * 1-based page number sent as "current". getData reads it, so callers set it before each call.
     */
    private int currentPage = 1;
    /**
     * Page count from the last response. It is 0 before any result, which makes load-more stop at
     * once.
     */
    private int totalPage;
    private List<ProjectItemBean> data;
    private ProjectListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_search;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etKeyword = findViewById(R.id.et_project_search);
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // Handles the keyboard's search action and consumes it. Other actions return false and
            // get the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_project_search).setOnClickListener(v -> search());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.rv_project_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, 30));
        data = new ArrayList<>();
        adapter = new ProjectListAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProjectItemBean bean = data.get(position);
            Intent intent = new Intent(this, ProjectDetailActivity.class);
            intent.putExtra("projectId", bean.getId());
            intent.putExtra("projectName", bean.getProjectName());
            // The project's task id is sent as taskGroupParentId. isArchive and isRecycled are not
            // sent, so the detail screen reads false for both.
            intent.putExtra("taskGroupParentId", bean.getTaskId());
            intent.putIntegerArrayListExtra("power", bean.getPower());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loads only when a search exists and more pages remain. On page 2 of 3 it fetches
                // page 3; on page 3 of 3 it reports no more data.
                if (keyword != null && currentPage < totalPage) {
                    currentPage++;
                    getData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a keyword there is nothing to reload, so the spinner is just stopped.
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
            ToastUtils.toast("请输入项目名称");
            return;
        }
        keyword = text;
        currentPage = 1;
        getData();
    }

    /**
     * Stops both indicators because getData serves refresh and load-more alike and does not track
     * which one started it.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // recycleBin 0: the company's projects this user can see
        map.put("recycleBin", 0);
        map.put("keyword", keyword);
        map.put("current", currentPage);
        map.put("size", 10);
        IdeaApi.getApiService()
                .getProjects(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ProjectListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ProjectListBean> response) {
                        // The indicators stop before the code check, so a non-200 reply does not
                        // leave them spinning.
                        finishRefresh();
                        if (response.getCode() != 200 || response.getResult() == null) {
                            return;
                        }
                        // Page 1 replaces the list; later pages append to it.
                        if (currentPage == 1) {
                            data.clear();
                        }
                        ProjectListBean result = response.getResult();
                        totalPage = result.getPages();
                        if (result.getRecords() != null) {
                            data.addAll(result.getRecords());
                        }
                        adapter.notifyDataSetChanged();
                        // Shown whenever the list is still empty after a successful response.
                        if (data.isEmpty()) {
                            ToastUtils.toast("没有找到相关项目");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        // 项目被修改（47）或移走（49）后重新搜索
        if (event != null && (event.getTag() == 47 || event.getTag() == 49) && keyword != null) {
            // Restarts at page 1, so the edited or removed project is updated or dropped instead
            // of mixing with pages loaded earlier.
            currentPage = 1;
            getData();
        }
    }
}
