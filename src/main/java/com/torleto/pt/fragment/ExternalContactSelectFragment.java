/*
 * Lists external contacts fetched from the server as selectable rows. initViews first wires the
 * RecyclerView to an adapter over memberData, then requests one page of up to 999 friends and
 * copies each record into a DeptBean.UserVO. Tapping a row flips that user's chose flag, redraws
 * the list and posts the UserVO itself on EventBus. Subscribers therefore receive both selections
 * and deselections and must read isChose to tell them apart.
 */
package com.torleto.pt.fragment;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.adapter.MemberSelectAdapter;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Page(anim = CoreAnim.none)
public class ExternalContactSelectFragment extends BaseFragment {
    private MemberSelectAdapter memberAdapter;
    /**
     * Backing list owned by the adapter; click positions index it directly.
     */
    private List<DeptBean.UserVO> memberData;

    @Override
    protected void initViews() {
        // Order matters: the callback started by initData appends to memberData and notifies
        // memberAdapter, and both are created in initRecyclerView.
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_external_contact_select);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        memberData = new ArrayList<>();
        memberAdapter = new MemberSelectAdapter(memberData);
        memberAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            DeptBean.UserVO item = memberData.get(position);
            // Toggles false to true and true to false. The posted object is the row's own
            // instance, not a copy.
            item.setChose(!item.isChose());
            memberAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(item);
        });
        recyclerView.setAdapter(memberAdapter);
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // Page 1 with size 999 fetches the list in one request; records beyond the first 999 are
        // not loaded.
        map.put("current", 1);
        map.put("size", 999);
        IdeaApi.getApiService().getFriendList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ExternalAddressBookBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<ExternalAddressBookBean> response) {
                        ExternalAddressBookBean result = response.getResult();
                        // A null result returns early and leaves the list empty.
                        if (result == null) return;
                        for (ExternalAddressBookBean.RecordsDTO item : result.getRecords()) {
                            // Only id, name, icon, phone and position are copied, with the
                            // record's userId becoming the UserVO id.
                            DeptBean.UserVO userVO = new DeptBean.UserVO();
                            userVO.setId(item.getUserId());
                            userVO.setUserName(item.getUserName());
                            userVO.setIcon(item.getIcon());
                            userVO.setPhone(item.getPhone());
                            userVO.setPosition(item.getPosition());
                            memberData.add(userVO);
                        }
                        memberAdapter.notifyDataSetChanged();
                    }

                    // On failure nothing is shown, and the list stays as it was.
                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_contact_select;
    }
}
