/*
 * Shows a paged, searchable list of flow records for the user stored in MMKV, fetched through
 * getUserFlowList. Every load goes through getFlowData, whether it comes from onResume,
 * setUserVisibleHint, pull-to-refresh, load-more, the retry button or a sticky MessageEvent with
 * tag 29 that carries a search keyword. The shared fields page, isRefsh and isSearch are set
 * before each request and read in its callback. Together they decide whether the records replace
 * or extend the adapter data and when the empty state is shown. The list type sent to the server
 * is approvalFragmentIndex plus one.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.FlowListAdapter;
import com.torleto.pt.fragment.bean.FlowBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApprovalBaseFragment extends BaseFragment {

    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Read from the "approvalFragmentIndex" argument, defaulting to 0, and passed to the adapter,
     * the request's type and the detail page.
     */
    int approvalFragmentIndex;
    private FlowListAdapter adapter;
    /**
     * Next page to request: reset to 1 on resume, refresh and search, and raised by one after each
     * non-empty response, so load-more asks for the page after the last one received.
     */
    int page=1;
    int pageCount=10;
    boolean isSearch;
    String keyWord;
    /**
     * When false, the next non-empty response replaces the list and then sets this true, so later
     * pages append.
     */
    public boolean isRefsh=true;
    /**
     * Last value given to setUserVisibleHint; onResume loads only while this is true.
     */
    private boolean  isVisibleToUser;
    private static final String KEY_IS_SPECIAL = "key_is_special";

    /**
     * Stores isSpecial under KEY_IS_SPECIAL; callers that call setArguments afterwards replace
     * this Bundle.
     */
    public static ApprovalBaseFragment newInstance(boolean isSpecial) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_SPECIAL, isSpecial);
        final ApprovalBaseFragment fragment = new ApprovalBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approval_base_fragment;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    /**
     * Stays true until the first onResume, so setUserVisibleHint does not request data before
     * then.
     */
    private boolean isFirstEnter=true;
    @Override
    protected void initViews() {
        // The user is read once here, and getFlowData shows a toast instead of requesting while it
        // is null.
        userInfoBean=MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (getArguments() != null) {
            approvalFragmentIndex = getArguments().getInt("approvalFragmentIndex", 0);
        }
        // The adapter is built only after the index is read, because it takes the index.
        adapter = new FlowListAdapter(getActivity(),approvalFragmentIndex);
        WidgetUtils.initRecyclerView(recyclerView,0);
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter=false;
        // Resetting here makes the page-1 response replace whatever the list held, instead of
        // appending to it.
        isRefsh=false;
        page=1;
        if (isVisibleToUser) {
            getFlowData(1,pageCount,keyWord);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        // After the first resume this reloads with the current page. For example, once page 1 has
        // loaded, page is 2, so becoming visible fetches page 2 and appends it.
        if (isVisibleToUser&&!isFirstEnter) {
            getFlowData(page,pageCount,keyWord);
        }
    }

    @Override
    protected void initListeners() {
        stateLayout.setOnRetryClickListener(mRetryClickListener);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId()==R.id.flowItem) {
                    FlowBean.RecordsBean item = (FlowBean.RecordsBean) adapter.getData().get(position);

                    BaseBean baseBean=new BaseBean();
                    baseBean.setBaseFlowId(item.getFlowId());
                    baseBean.setBaseType(approvalFragmentIndex);//跳转对应流程页界面
                    openNewPage(FlowDetailFragment.class,"flowId",baseBean);
                    Log.e("flowId","flowId==="+item.getFlowId());
                }
            }
        });
        // A refresh restarts at page 1 in replace mode, while the load-more listener below reuses
        // page as it stands.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefsh=false;
            page=1;
            getFlowData(1,pageCount,keyWord);
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshlayout -> getFlowData(page,pageCount,keyWord));
    }
    /**
     * Because the subscription is sticky, the last posted event is also delivered when this
     * fragment registers. Each tab fragment handles tag 29 by reloading page 1 with the new
     * keyword.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            if(event.getTag()==29){
                isSearch=true;
                isRefsh=false;
                page=1;
                keyWord=event.getEventBean().getTemp();
                // An empty keyword turns refresh and load-more back on. A non-empty keyword turns
                // them off, so search results stop at the first pageCount (10) records.
                if(StringUtil.isEmpty(keyWord)){
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setEnableRefresh(true);
                }else{
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                }
                getFlowData(page,pageCount,keyWord);
            }
        }
    }



    /**
     * Builds the request map from the user, page, size, keyword and tab type, then handles the
     * response on the schedulers from RxUtils.applySchedulers.
     */
    private void getFlowData(int pageNum,int pageSize,String keyword) {
        if (userInfoBean==null) {
            XToastUtils.toast("请重新登录");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfoBean.getDeptId());
        map.put("condition", 2);
        map.put("current", pageNum);
        map.put("size", pageSize);
        map.put("inputString", keyword);

        // The int-to-String-to-int round trip yields approvalFragmentIndex + 1, so tab 0 sends
        // type 1 and tab 3 sends type 4.
        map.put("type", Integer.parseInt((approvalFragmentIndex+1)+""));
        map.put("userId", userInfoBean.getUserId());
        IdeaApi.getApiService().getUserFlowList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<FlowBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<FlowBean> response) {
                        // The view fields are nulled on unbind, so a response that arrives after
                        // the view is gone is dropped here.
                        if(refreshLayout==null){
                            return;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // Clearing on page 1 makes an empty first page leave no stale rows behind.
                        if(pageNum==1){
                            adapter.replaceData(new ArrayList<FlowBean.RecordsBean>());
                        }

                        // In a search, an empty result always shows the empty state. Otherwise it
                        // is shown only if the adapter is already empty, so an empty later page
                        // keeps the rows already loaded.
                        if(isSearch){
                            isSearch=false;
                            if(response==null||response.getResult().getRecords()==null||response.getResult().getRecords().size()<=0){
                                stateLayout.showEmpty();
                            }else{
                                stateLayout.showContent();
                                page++;
                                if(isRefsh){
                                    adapter.addData(response.getResult().getRecords());
                                }else{
                                    isRefsh=true;
                                    adapter.replaceData(response.getResult().getRecords());
                                }
                            }
                        }else{
                            if(response==null||response.getResult().getRecords()==null||response.getResult().getRecords().size()<=0){
                                if(adapter.getData().size()<=0){
                                    stateLayout.showEmpty();
                                }
                            }else{
                                stateLayout.showContent();
                                page++;
                                if(isRefsh){
                                    adapter.addData(response.getResult().getRecords());
                                }else{
                                    isRefsh=true;
                                    adapter.replaceData(response.getResult().getRecords());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure, page and the list stay unchanged, so retry or load-more asks
                        // for the same page again.
                        XToastUtils.toast(e.getMessage());
                        if(refreshLayout==null){
                            return;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Retry requests the current page with the current keyword.
     */
    public  View.OnClickListener mRetryClickListener = v ->getFlowData(page,pageCount,keyWord);
}
