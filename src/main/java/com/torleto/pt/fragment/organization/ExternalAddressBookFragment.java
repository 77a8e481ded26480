/*
 * Loads the current user's external contacts in one request and lists them; tapping a row opens
 * PersonInfoFragment for that contact. initRecyclerView must run before initData, because it
 * creates the data list that the adapter displays and the network callback refills.
 */
package com.torleto.pt.fragment.organization;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ExternalAddressBookAdapter;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.PersonInfoFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Page(name = "外部联系人")
public class ExternalAddressBookFragment extends BaseFragment {


    private ExternalAddressBookAdapter adapter;
    /**
     * Same list instance the adapter was built with, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ExternalAddressBookBean.RecordsDTO> data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_external_address_book;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        RecyclerView rv = findViewById(R.id.rv_external_address_book);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        data = new ArrayList<>();
        adapter = new ExternalAddressBookAdapter(data);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes data directly, which holds because the adapter shows exactly this
            // list.
            ExternalAddressBookBean.RecordsDTO recordsDTO = data.get(position);

            //  跳转到用户详情页面
            DeptBean.UserVO personItemBean = new DeptBean.UserVO();
            personItemBean.setId(recordsDTO.getUserId());
            personItemBean.setUserName(recordsDTO.getUserName());
            personItemBean.setPhone(recordsDTO.getPhone());
            personItemBean.setIcon(recordsDTO.getIcon());
            personItemBean.setPosition(recordsDTO.getPosition());
            // Every contact in this list is passed with isFriend 2, the value
            // AddExternalFriendFragment uses for a match that is already a friend.
            personItemBean.setIsFriend(2);

            openNewPage(PersonInfoFragment.class, "personItemBean", personItemBean);
        });
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // Asks for page 1 with page size 999, so up to 999 contacts are shown and no further page
        // is ever requested.
        map.put("current", 1);
        map.put("size", 999);
        IdeaApi.getApiService()
                .getFriendList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ExternalAddressBookBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<ExternalAddressBookBean> response) {
                        ExternalAddressBookBean result = response.getResult();
                        // On a null result the existing rows stay as they are; otherwise the whole
                        // list is replaced, not appended to.
                        if (result != null) {
                            data.clear();
                            data.addAll(result.getRecords());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Errors are ignored here, leaving the list empty when the first load fails.
                    @Override
                    public void onFail(Throwable e) {

                    }
                });

    }

}
