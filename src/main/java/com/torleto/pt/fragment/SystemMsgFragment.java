/*
 * Shows the system message list in a full-screen page with pull-to-refresh. The list is loaded
 * from the server each time the page resumes, on every pull, and when an event bus message with
 * tag 23 arrives. The adapter and the fragment share one ArrayList, and getMsgListData replaces
 * its contents in place. Tapping a row opens the message detail page for that row's type.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.SystemMsgAdapter;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.MessageBean;
import com.torleto.pt.fragment.message.MessageDetailFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@Page(anim = CoreAnim.none)
public class SystemMsgFragment extends BaseFragment {

    private XUISimplePopup popup;
    private SystemMsgAdapter adapter;
    private List<MessageBean> data;

    private RefreshLayout refreshLayout;

    @Override
    protected TitleBar initTitle() {
        // No title bar is built here; the layout has its own back icon, which initViews wires to
        // popToBack.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_msg;
    }

    @Override
    protected void initViews() {
        // Colours the status bar white before the list and refresh views are set up.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        initRecyclerView();
        initRefreshLayout();
        findViewById(R.id.iv_system_msg_back).setOnClickListener(v -> {
            popToBack();
        });
    }

    private void initRecyclerView() {
        RecyclerView rvSysMsg = findViewById(R.id.rv_system_msg);
        rvSysMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSysMsg.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter holds this same list instance, so later loads must change its contents
        // (clear/addAll) rather than reassign data, or the adapter would keep the old list.
        data = new ArrayList<>();
        adapter = new SystemMsgAdapter(data);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the tapped message's type is passed to the detail page, under the key
            // msgItemType; the message object itself is not sent.
            openNewPage(MessageDetailFragment.class, "msgItemType", data.get(position).getType());
        });
        rvSysMsg.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getMsgListData();
        });
        // Load-more is off because the request sends no paging parameters, so each load fetches
        // the whole list.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the page comes back to the foreground, for example on return from the
        // detail page.
        getMsgListData();
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only tag 23 triggers a reload. The reload waits 200 ms and is skipped if the fragment no
        // longer has an activity by then.
        if (event.getTag() == 23) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    getMsgListData();
                });
            }, 200);
        }
    }

    private void getMsgListData() {
        // The request is sent with an empty parameter map.
        HashMap<String, Object> params = new HashMap<>();
        IdeaApi.getApiService()
                .msgList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<MessageBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<MessageBean>> basicResponse) {
                        // The list is cleared and refilled in place, so the adapter's reference
                        // stays valid across loads.
                        data.clear();
                        data.addAll(basicResponse.getResult());
                        adapter.notifyDataSetChanged();
                        // The refresh animation is stopped on both success and failure, so a pull
                        // never leaves it spinning. A load started by onResume or an event calls
                        // it too, with no refresh running.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        refreshLayout.finishRefresh();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
