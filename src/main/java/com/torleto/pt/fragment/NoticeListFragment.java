/*
 * Lists notices of type 1 in pages of ten, with pull-to-refresh and load-more. page holds the next
 * page to request and advances only when a response brings records. isRefsh decides whether a
 * successful response is appended to or replaces the adapter's list. stateLayout starts in loading
 * and then moves to content, empty or error, depending on the response and on whether anything is
 * already shown. Tapping a row opens NoticeDetailFragment with the row's id.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.NoticeListAdapter;
import com.torleto.pt.fragment.bean.NoticeListBean;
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
import java.util.Map;
import java.util.Objects;

@Page(name = "公告列表")
public class NoticeListFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    /**
     * Next page to request; it starts at 1. After pages 1–3 load it is 4, and a refresh resets it
     * to 1.
     */
    int page = 1;
    /**
     * Page size sent as "size" on every request.
     */
    int pageCount = 10;
    /**
     * True means append; a refresh sets it false so the next success replaces the list and sets it
     * back to true.
     */
    public boolean isRefsh = true;
    NoticeListAdapter adapter;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("公告列表");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter = new NoticeListAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // Loading stays shown until the first response moves the view to content, empty or error.
        stateLayout.showLoading();
        getListData(page, pageCount);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Passes the record id under the key NoticeDetailFragment reads in initViews.
            openNewPage(NoticeDetailFragment.class, "NoticeDetailItemBeanId", ((NoticeListBean.RecordsBean) adapter.getData().get(position)).getId());
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh starts again from page 1. On success the list is replaced and page becomes
            // 2.
            page = 1;
            isRefsh = false;
            getListData(page, pageCount);
        });
        // Load-more asks for the current page, which is the one after the last non-empty page
        // received.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getListData(page, pageCount));
    }

    private void getListData(int page, int pageCount) {
        Map<String, Object> params = new HashMap<>();
        // The filter fields sent are type 1, the page number, the page size and an empty search
        // string.
        params.put("type", 1);
        params.put("current", page);
        params.put("size", pageCount);
        params.put("inputString", "");
        IdeaApi.getApiService().getNoticeList(params).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<NoticeListBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<NoticeListBean> data) {
                        // Both spinners are stopped, whichever gesture started the request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // The result must hold a non-empty records list; any other response counts
                        // as no data.
                        if (data != null && data.getResult() != null && data.getResult().getRecords().size() > 0) {
                            stateLayout.showContent();
                            NoticeListFragment.this.page++;
                            if (isRefsh) {
                                adapter.addData(data.getResult().getRecords());
                            } else {
                                isRefsh = true;
                                adapter.replaceData(data.getResult().getRecords());
                            }
                        } else {
                            // An empty page after earlier pages keeps the list and state as they
                            // are; the empty view appears only when nothing has been loaded.
                            if (adapter.getData().size() <= 0) {
                                stateLayout.showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // On failure the refresh spinners stop and the loading state is replaced.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // The error view replaces the list only when there is nothing to show;
                        // otherwise the loaded rows stay and only a toast appears.
                        if (adapter.getData().size() <= 0) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showContent();
                        }
                        XToastUtils.toast(throwable.getMessage());

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // This list reuses the project list layout, which holds the refresh, state and recycler
        // views bound above.
        return R.layout.project_list_fragment;
    }
}
