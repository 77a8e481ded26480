/*
 * Loads the project list page by page into a recycler inside a multi-state layout, under a white
 * title bar with back and close controls. initViews shows the loading state and fetches the first
 * page. Each non-empty reply moves page forward and either appends or replaces the adapter's
 * items, depending on isRefsh. Empty or missing results switch to the empty state only when the
 * adapter holds nothing, so earlier rows stay visible. Failures show a toast and change no state.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.ProjectListAdapter;
import com.torleto.pt.fragment.bean.ProjectRecordsBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.Objects;

/**
 * 项目列表
 */
@Page(name = "项目列表")
public class ProjectsFragment extends BaseFragment {
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    ProjectListAdapter adapter;
    /**
     * Next page to request; it starts at 1 and rises by one after each reply that has records.
     */
    int page=1;
    /**
     * Page size sent as "size".
     */
    int pageCount=10;
    /**
     * When true, reply records are appended; when false, the next non-empty reply replaces the
     * items and sets it back to true, so a false value applies to one reply only.
     */
    public boolean isRefsh=true;
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("项目列表");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                // The close action leaves the page through popToBack.
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter=new ProjectListAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // The loading state stays until a reply switches to content or empty.
        stateLayout.showLoading();
        getListData(page,pageCount);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.project_list_fragment;
    }
    /**
     * Sends pageNum as "current" and pageSize as "size" to projectList; initViews passes the page
     * and pageCount fields.
     */
    private void getListData(int pageNum, int pageSize) {
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("current",pageNum);
        hashMap.put("size",pageSize);

        IdeaApi.getApiService().projectList(hashMap)
            .compose(RxUtils.applySchedulers())
            .subscribe(new NewDefaultObserver<BasicResponse<ProjectRecordsBean>>(true) {
                @Override
                public void onSuccess(BasicResponse<ProjectRecordsBean> data) {
                    // Both indicators are stopped on every successful reply, whichever one started
                    // the request.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    // Example: the first call, with page 1, returns 10 records, so content is
                    // shown, page becomes 2 and the records are appended.
                    if (data!=null && data.getResult()!=null && data.getResult().getRecords().size()>0){
                        stateLayout.showContent();
                        page++;
                        if (isRefsh){
                            adapter.addData(data.getResult().getRecords());
                        }else {
                            isRefsh=true;
                            adapter.replaceData(data.getResult().getRecords());
                        }
                    }else {
                        // A later empty page leaves the existing rows and state alone; only an
                        // empty adapter switches to the empty view.
                        if (adapter.getData().size()<=0){
                            stateLayout.showEmpty();
                        }

                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // Only a toast is shown; page and isRefsh are left as they were.
                    XToastUtils.toast(e.getMessage());
                }
            });
    }
}
