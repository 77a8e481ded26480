/*
 * Shows the user's flow modules in a pull-to-refresh list and opens the matching form page when a
 * module event arrives. getUserFlowModuleList fills MoudleListAdapter and switches the status view
 * between content and error. It runs once in initViews, again on every pull-to-refresh, and again
 * on the error view's retry. onEvent receives MessageEvent objects through EventBus and, for tag
 * 11, maps the event bean's id to the page to open.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.MoudleListAdapter;
import com.torleto.pt.fragment.bean.MoudleListBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(name = "流程模块")
public class ModuleListFragment extends BaseFragment{


    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    MoudleListAdapter  adapter;
    /**
     * Retry handler for the error view; initListeners attaches it.
     */
    public View.OnClickListener mRetryClickListener=view -> {
        getUserFlowModuleList();
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moudle_list;
    }

    @Override
    protected TitleBar initTitle() {
        // Sets the status bar to white so that it matches the white title bar configured below.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar= super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("流程模块");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(),R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()),R.attr.colorAccent));
        // The close action pops this page, the same way going back does.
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
        // Only refresh is supported, because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is finished at once rather than when the request returns.
                refreshLayout.finishRefresh();
                getUserFlowModuleList();
            }
        });
        // The adapter has to exist before the first getUserFlowModuleList call, because that
        // call's success callback writes into it.
        adapter=new MoudleListAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView,0);
        recyclerView.setAdapter(adapter);
        getUserFlowModuleList();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A tap on the error view's retry button reloads the list.
        stateLayout.setOnRetryClickListener(mRetryClickListener);
    }

    @Override
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent!=null){
            // Only tag 11 is handled; the bean id picks the form, so id 6 opens AddLeaveFragment
            // and id 28 opens CarApplyFragment. Ids with no case, such as 11, 14 or 15, open
            // nothing.
            if (messageEvent.getTag()== 11){
                switch (messageEvent.getEventBean().getId()){
                    case 6:
                        openNewPage(AddLeaveFragment.class);
                        break;
                    case 7:
                        openNewPage(AddJiaBanlFragment.class);
                        break;
                    case 8:
                        openNewPage(AddWaiChuFragment.class);
                        break;
                    case 9:
                        openNewPage(AddBuKaFragment.class);
                        break;
                    case 10:
                        openNewPage(AddTravelFragment.class);
                        break;
                    case 12:
                        openNewPage(AddZhuanZhengFragment.class);
                        break;
                    case 13:
                    openNewPage(AddQuitFragment.class);
                    break;
                    case 16:
                        openNewPage(AddNeedPropleFragment.class);
                        break;
                    case 17:
                        openNewPage(AddBaoXiaoFragment.class);
                        break;
                    case 18:
                        openNewPage(AddJieKuanFragment.class);
                        break;
                    case 19:
                        openNewPage(AddHuanKuanFragment.class);
                        break;
                    case 20:
                        openNewPage(AddFuKuanFragment.class);
                        break;
                    case 21:
                        openNewPage(AddKaiPiaoFragment.class);
                        break;
                    case 22:
                        openNewPage(AddLingYongFragment.class);
                        break;
                    case 23:
                        openNewPage(AddCaiGouFragment.class);
                        break;

                    case 24:
                        openNewPage(AddMettingFragment.class);
                        break;
                    case 25:
                        openNewPage(CreateProjectFragment.class);
                        break;
                    case 26:
                        openNewPage(AddSealFragment.class);
                        break;
                    case 27:
                        openNewPage(AddContractFragment.class);
                        break;

                    case 28:
                        openNewPage(CarApplyFragment.class);
                        break;
                }
            }
        }
    }
    private void getUserFlowModuleList() {
        // The request sends an empty parameter map.
        HashMap<String, Object> params = new HashMap<>();
        IdeaApi.getApiService().getUserFlowModuleList(params).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<List<MoudleListBean>>>(true) {

            @Override
            public void onSuccess(BasicResponse<List<MoudleListBean>> response) {
                // Replaces the whole list with the response. An empty list still switches to the
                // content view rather than to an empty state.
                adapter.replaceData(response.getData());
                stateLayout.showContent();

            }

            @Override
            public void onFail(Throwable e) {
              XToastUtils.toast(e.getMessage());
              // The error view's retry button calls this method again through mRetryClickListener.
              stateLayout.showError();
            }

        });
    }

}
