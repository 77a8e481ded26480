/*
 * Shows pending contact requests and lets the user accept or refuse each one. initData fetches up
 * to 999 requests, keeps only those with status 1, and refreshes the adapter; each accept or
 * refuse calls handleApply, which on success reloads the whole list so the handled request can
 * drop out of it. The data list is shared with the adapter, so it must be created in
 * initRecyclerView before initData's callback can fill it.
 */
package com.torleto.pt.fragment.organization;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ExternalFriendApplyAdapter;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Page(name = "新的联系人")
public class ExternalFriendApplyFragment extends BaseFragment {


    private ExternalFriendApplyAdapter adapter;
    private List<ExternalAddressBookBean.RecordsDTO> data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_apply;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        RecyclerView rv = findViewById(R.id.rv_friend_apply);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new ExternalFriendApplyAdapter(data);
        rv.setAdapter(adapter);


        // Both ids are read from data at the tapped position before the switch; child views other
        // than the agree and refuse buttons fall through and send nothing.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int targetId = data.get(position).getUserId();
            int applyId = data.get(position).getApplyId();

            switch (view.getId()) {
                case R.id.tv_external_friend_apply_agree:
                    // Agree and refuse differ only in the type code: 2 for accept, 3 for refuse,
                    // matching handleApply's parameter note.
                    handleApply(2, targetId, applyId);
                    break;
                case R.id.tv_external_friend_apply_refuse:
                    handleApply(3, targetId, applyId);
                    break;
            }
        });
    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("current", 1);
        params.put("size", 999);
        IdeaApi.getApiService()
                .getFriendApplyList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ExternalAddressBookBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ExternalAddressBookBean> response) {
                        ExternalAddressBookBean result = response.getResult();
                        if (result != null) {
                            data.clear();
                            List<ExternalAddressBookBean.RecordsDTO> records = result.getRecords();
                            // Filtering happens on the client, so a page of records can show fewer
                            // rows, e.g. 5 records of which 3 have status 1 show 3 rows.
                            for (ExternalAddressBookBean.RecordsDTO recordsDTO : records) {
                                //  只要显示待处理的数据，已处理的不要显示
                                if (recordsDTO.getStatus() == 1) {
                                    data.add(recordsDTO);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    /**
     * @param type     2 接受；3 拒绝
     * @param targetId 申请人的 id
     * @param applyId  申请的id
     */
    private void handleApply(int type, int targetId, int applyId) {
        Map<String, Object> params = new HashMap<>();
        // applyId names the request itself and userId the applicant; both come from the same
        // record.
        params.put("applyId", applyId);
        params.put("userId", targetId);
        params.put("type", type);
        IdeaApi.getApiService()
                .handleFriend(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // Only code 200 counts as success; any other code, like a failure reaching
                        // onFail, shows nothing and leaves the list untouched.
                        if (basicResponse.getCode() == 200) {
                            ToastUtils.toast("操作成功");

                            // Refetching rather than removing the row locally lets the server's
                            // updated status decide what remains after the filter.
                            initData();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

}
