/*
 * Shows a list of modules fetched from the server and lets the user toggle each one. Tapping a
 * child view in a row sends that item's id and current status to the server. On success, the
 * item's status is flipped locally, the list is redrawn, and a MessageEvent with tag 7 is posted
 * on EventBus. The data list is shared by the adapter and both network callbacks, so initViews
 * must create the list and adapter before initData runs.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.adapter.CommonModuleEditAdapter;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Page(name = "添加常用")
public class CommonModuleEditFragment extends BaseFragment {

    /**
     * Backing list handed to the adapter by reference. The network callbacks append to it or
     * change its items, then notify the adapter.
     */
    private List<ModelItem> data;
    private CommonModuleEditAdapter adapter;

    @Override
    protected TitleBar initTitle() {
        // No TitleBar is built here; the back icon iv_back from the layout is wired up in
        // initViews instead.
        return null;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_module_edit;

    }

    @Override
    protected void initViews() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
                popToBack();
        });
        RecyclerView recyclerView = findViewById(R.id.rv_common_module_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        data = new ArrayList<>();
        adapter = new CommonModuleEditAdapter(data);
        // Any child click in a row toggles that row's module. The position indexes data directly,
        // which works because the adapter was built on this same list.
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                editModule(data.get(position));
        });
        recyclerView.setAdapter(adapter);
        
        // Must run after the adapter is attached, because onSuccess appends to data and then calls
        // adapter.notifyDataSetChanged.
        initData();
        
    }
    
    
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getModuleList(map)
            .compose(RxUtils.applySchedulers())
            .subscribe(new NewDefaultObserver<BasicResponse<List<ModelItem>>>(true) {
                @Override
                public void onSuccess(BasicResponse<List<ModelItem>> response) {
                    // A null response or null result returns early and leaves the list empty
                    // instead of throwing.
                    if (response == null || response.getResult() == null) return;
                    data.addAll(response.getResult());
                    adapter.notifyDataSetChanged();
                }
            
                @Override
                public void onFail(Throwable e) {
                    XToastUtils.toast(e.getMessage());
                }
            });
    }

    
    private void editModule(ModelItem item) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        // Sends the status as it was before the toggle, under the key type, together with the
        // item's id.
        map.put("type", item.getStatus());
        IdeaApi.getApiService().operationModule(map)
            .compose(RxUtils.applySchedulers())
            .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                @Override
                public void onSuccess(BasicResponse response) {
                    // Flips only after the server reports success: 1 becomes 2, and any other
                    // value, for example 2, becomes 1. The item is the same object held in data,
                    // so the redrawn row shows the new status.
                    item.setStatus(item.getStatus() == 1 ? 2 : 1);
                    adapter.notifyDataSetChanged();
                    // After each successful toggle, EventBus subscribers receive a MessageEvent
                    // with tag 7 and no bean.
                    EventBus.getDefault().post(new MessageEvent(7, null));
                }

                @Override
                public void onFail(Throwable e) {
                    XToastUtils.toast(e.getMessage());
                }
            });
    }
}
