/*
 * Shows the user's list of billing information, reloading it from the server each time the page
 * resumes. Items can be reordered by long-press drag and deleted by swiping, and a swipe sends a
 * delete request for that item's invoiceId. The add button opens AddBillingInfoFragment. itemClick
 * posts the chosen item over EventBus and returns to the previous page.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.adapter.BillingInformationAdapter;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.BillingBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 开票资料列表
 */
@Page(name = "开票资料列表")
public class BillingInformationListFragment extends BaseFragment {
    @BindView(R.id.addTv)
    SuperTextView addTv;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;

    /**
     * Replaced by a new adapter on every successful load and null until the first load finishes.
     * The move and dismiss listeners read it.
     */
    private BillingInformationAdapter mAdapter;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, -1);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(130);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("开票资料列表");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftText("返回");
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_list_fragment;
    }

    @Override
    protected void initViews() {
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setOnItemMoveListener(onItemMoveListener);
        recyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        recyclerView.setLongPressDragEnabled(true);//可以长按拖动
        recyclerView.setItemViewSwipeEnabled(true);//可以侧滑删除
    }

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }
    };
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            return mAdapter.onMoveItem(srcHolder, targetHolder);
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // The item is looked up by its adapter position at dismiss time. The row leaves the
            // adapter only after the server confirms the delete in delItem.
            BillingBean baseBean = (BillingBean) mAdapter.getData().get(srcHolder.getAdapterPosition());
            delItem(baseBean.getInvoiceId(), srcHolder);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes entries created on the add page appear when this page
        // shows again.
        getData();
    }

    @OnClick({R.id.addTv})
    public void onClick(View view) {
        if (view.getId() == R.id.addTv) {
            openNewPage(AddBillingInfoFragment.class);
        }
    }

    /***
     * 开票资料列表
     */
    private void getData() {
        HashMap<String, Object> map = new HashMap<>();
        // The request carries an empty parameter map. Each response builds a new adapter instead
        // of updating the old one.
        IdeaApi.getApiService().invoiceInformation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<BillingBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<BillingBean>> result) {
                        mAdapter = new BillingInformationAdapter(result.getData(), 1, recyclerView, BillingInformationListFragment.this);
                        recyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 删除接口
     */
    public void delItem(int invoiceId, RecyclerView.ViewHolder srcHolder) {
        Map<String, Object> map = new HashMap<>();
        // An invoiceId of 0 sends no request. Reloading rebuilds the adapter from the server,
        // which brings the swiped row back.
        if (invoiceId == 0) {
            getData();
            XToastUtils.toast("删除失败请重试");
            return;
        }
        map.put("invoiceId", invoiceId);
        IdeaApi.getApiService().deleteInvoiceInformation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse result) {
                        // Removal from the adapter happens only on server success. On failure only
                        // the error message is shown.
                        mAdapter.onRemoveItem(srcHolder);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    public void itemClick(BillingBean baseBean) {
        EventBean eventBean = new EventBean();
        eventBean.setBaseBean(baseBean);
        // Posts the chosen item under event code 12 for its subscribers, then popToBack leaves
        // this page.
        EventBus.getDefault().post(new MessageEvent(12, eventBean));
        popToBack();
    }
}
