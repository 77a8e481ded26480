/*
 * Lists the user's accounts in a list that can be swiped and dragged, and lets the user add,
 * delete or pick an account. Every onResume reloads the list from the server and installs a new
 * AccountAdapter, so returning from an add page shows the new entry. The add row opens a bottom
 * sheet that leads to one of three add pages. Swiping a row deletes the account on the server and
 * removes the row only after success. itemClick posts the chosen bean on EventBus and closes the
 * page.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.adapter.AccountAdapter;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AccountBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Page(name = "账户列表")
public class AccountListFragment extends BaseFragment {


    @BindView(R.id.addTv)
    SuperTextView addTv;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;

    /**
     * This field is replaced on every successful load, and the move and dismiss listeners read
     * whichever adapter is current. It stays null until the first load returns.
     */
    private AccountAdapter mAdapter;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(130);
        titleBar.setBackgroundColor(Color.WHITE);
        //设置主标题文本
        titleBar.setTitle("账户列表");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        //去除左侧图片按钮
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftText("返回");
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));

        return titleBar;
    }

    @Override
    protected void initViews() {
        // Long-press drag and swipe-to-dismiss are both turned on, and their results go to the two
        // listeners declared below.
        WidgetUtils.initRecyclerView(recyclerView, 0);

        recyclerView.setOnItemMoveListener(onItemMoveListener);
        recyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setItemViewSwipeEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_list_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in initViews refreshes the list each time the page comes back
        // from an add page.
        getData();
    }

    @OnClick(R.id.addTv)
    public void onClick(View v) {
        if (v.getId() == R.id.addTv) {
            choseSex();
        }
    }


    /**
     * Positions 0 to 2 follow the order of the addItem calls, so reordering the items means
     * reordering the cases too. The sheet is dismissed after each pick.
     */
    private void choseSex() {
        new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                .setTitle("创建账户类型")
                .addItem("个人银行卡")
                .addItem("对公账户类型")
                .addItem("支付宝账户")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    switch (position) {
                        case 0:
                            openNewPage(AccountBankFragment.class);
                            break;
                        case 1:
                            openNewPage(AccountPublicFragment.class);
                            break;
                        case 2:
                            openNewPage(AccountZhiFuBaoFragment.class);
                            break;
                    }
                    dialog.dismiss();
                }).build().show();
    }


    private void getData() {
        // The request carries no parameters.
        final Map<String, Object> loginParams = new HashMap<>();
        IdeaApi.getApiService().individualAccount(loginParams)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<AccountBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<AccountBean>> response) {
                        // The adapter receives the response data, the value 1 and this fragment. A
                        // new adapter is built for each load rather than updating the old one.
                        mAdapter = new AccountAdapter(response.getData(), 1, AccountListFragment.this);
                        recyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                    }
                });

    }

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        }

    };
    /**
     * 拖拽监听。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Reordering is handed to the adapter, and its return value tells the list whether the
            // move was accepted.
            return mAdapter.onMoveItem(srcHolder, targetHolder);
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Reads the bean at the swiped row's adapter position to get the id sent for deletion.
            AccountBean bean = mAdapter.getData().get(srcHolder.getAdapterPosition());
            delItem(bean.getAccountId(), srcHolder);

        }
    };

    /**
     * The row stays in the adapter until the server confirms the delete. On failure only a toast
     * appears.
     */
    public void delItem(int accountId, RecyclerView.ViewHolder srcHolder) {
        final Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("accountId", accountId);
        IdeaApi.getApiService().deleteIndividualAccount(loginParams)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        mAdapter.onRemoveItem(srcHolder);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                    }
                });
    }

    /**
     * Wraps the chosen bean in an EventBean and posts it as a MessageEvent with code 13 to
     * whichever subscriber handles that code. The page then pops back so the user returns to the
     * caller.
     */
    public void itemClick(AccountBean bean) {
        EventBean eventBean = new EventBean();
        eventBean.setBaseBean(bean);
        EventBus.getDefault().post(new MessageEvent(13, eventBean));
        popToBack();
    }
}
