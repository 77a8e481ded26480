/*
 * Manages the quick-access shortcuts: it loads every module once, lists all of them vertically,
 * and shows those with status 2 a second time in a four-column header grid. The delete and add
 * controls on list rows send an operation request with type 2 or 1. On success the item's status
 * and its place in the header are updated locally rather than reloaded. Both lists hold the same
 * item objects, so one change is reflected by both adapters after the paired notifyDataSetChanged
 * calls, and the header block is hidden whenever it has no entries.
 */
package com.torleto.pt.fragment.workbench;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.adapter.FastPassAdapter;
import com.torleto.pt.adapter.FastPassHeaderAdapter;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台 快速通道
 */
@Page(name = "快速通道")
public class WorkBenchPassagewayFragment extends BaseFragment {

    /**
     * Container of the header grid; its visibility follows whether headerData is empty.
     */
    private LinearLayout llHeader;
    private RecyclerView rvHeader;
    private FastPassHeaderAdapter headerAdapter;
    private RecyclerView rv;
    private FastPassAdapter adapter;
    /**
     * Shortcuts currently chosen (status 2), all of them instances that are also in data; add
     * refuses to grow it past 4, though initData adds every status-2 item it receives.
     */
    private List<ModelItem> headerData;
    /**
     * Every module from the server in response order; row positions in the list index into it.
     */
    private List<ModelItem> data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initViews() {
        // The lists and adapters must exist before initData, whose callback appends into them.
        initRecyclerView();
        initData();
    }


    private void initRecyclerView() {
        llHeader = findViewById(R.id.ll_fast_pass_header);
        rvHeader = findViewById(R.id.rv_fast_pass_header);
        rvHeader.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerData = new ArrayList<>();
        headerAdapter = new FastPassHeaderAdapter(headerData);
        rvHeader.setAdapter(headerAdapter);

        rv = findViewById(R.id.rv_fast_pass);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        data = new ArrayList<>();
        adapter = new FastPassAdapter(data);
        rv.setAdapter(adapter);
        // Only the delete icon and the add text of a row are handled; position is the row index in
        // data.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_fast_pass_delete:
                        delete(position);
                        break;
                    case R.id.tv_fast_pass_add:
                        add(position);
                        break;
                }
            }
        });

    }


    private void initData() {
        // Runs once per view creation with an empty parameter map and there is no reload, so
        // afterwards the lists change only through operationModule.
        IdeaApi.getApiService().getModuleList(new HashMap<>())
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ModelItem>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<ModelItem>> response) {
                        if (null != response && response.getResult() != null) {
                            for (ModelItem item : response.getResult()) {
                                // Status 2 marks a module already in the header, and it is added
                                // to both lists as the same object.
                                if (item.getStatus() == 2) {
                                    headerData.add(item);
                                }
                                data.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            headerAdapter.notifyDataSetChanged();
                            if (headerData.size( ) > 0) {
                                llHeader.setVisibility(View.VISIBLE);
                            } else {
                                llHeader.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });

    }


    private void add(int index) {
        // The limit is checked against the local header count before any request: with 3 shortcuts
        // the add goes ahead, with 4 a toast is shown and nothing is sent.
        if (headerData.size( ) < 4) {
            operationModule(data.get(index), 1);
        } else {
            ToastUtils.toast("最多只能添加4个");
        }

    }

    /**
     * Removal uses the row index in data, not a position in the header grid.
     */
    private void delete(int index) {
        operationModule(data.get(index), 2);
    }

    /**
     * Sends the module id with type 1 to add or 2 to remove; local state changes only in the
     * success callback, and a failure just shows a toast.
     */
    private void operationModule(ModelItem item, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        map.put("type", type);
        IdeaApi.getApiService().operationModule(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // An add sets status 2, appends the item to the end of the header and
                        // shows the header if it was hidden.
                        if (type == 1) {
                            item.setStatus(2);
                            headerData.add(item);
                            if (llHeader.getVisibility() == View.GONE) {
                                llHeader.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // List.remove(Object) matches by equals, and the header holds the same
                            // instances as data; the status then goes back to 1, and the header
                            // hides when its last shortcut leaves.
                            headerData.remove(item);
                            item.setStatus(1);
                            if (headerData.size( ) == 0) {
                                llHeader.setVisibility(View.GONE);
                            }
                        }
                        // Both adapters are refreshed because the changed item is shown in both
                        // lists.
                        adapter.notifyDataSetChanged();
                        headerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
