/*
 * Shows one department's sub-departments and its members in two lists for picking contacts, and
 * reports taps through EventBus. The "branchData" parcelable supplies the child departments
 * directly, plus the department id whose members are then fetched. Tapping a sub-department posts
 * that bean, and tapping a member flips its chosen flag and posts the member. A MessageEvent
 * tagged 37 clears the chosen flag of the member whose id matches the event's bean.
 */
package com.torleto.pt.fragment;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.InternalContactSelectBranchAdapter;
import com.torleto.pt.adapter.MemberSelectAdapter;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Page(anim = CoreAnim.none)
public class InternalContactSelectFragment extends BaseFragment {

    private List<DeptBean.ChildListBean> branchData;
    private InternalContactSelectBranchAdapter branchAdapter;

    private List<DeptBean.UserVO> memberData;
    private MemberSelectAdapter memberAdapter;

    @Override
    protected void initViews() {
        initRecyclerView();
        initData();
    }

    private void initRecyclerView(){
        RecyclerView branchRecyclerView = findViewById(R.id.rv_internal_contact_select_branch);
        branchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        branchRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        branchData = new ArrayList<>();
        branchAdapter = new InternalContactSelectBranchAdapter(branchData);
        // Posts the ChildListBean itself rather than a MessageEvent, so only subscribers that
        // accept that type receive it.
        branchAdapter.setOnItemClickListener((adapter, view, position) -> EventBus.getDefault().post(branchData.get(position)));
        branchRecyclerView.setAdapter(branchAdapter);

        RecyclerView memberRecyclerView = findViewById(R.id.rv_internal_contact_select_member);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        memberRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        memberData = new ArrayList<>();
        memberAdapter = new MemberSelectAdapter(memberData);
        // The flag is flipped before posting, and the same object is posted, so receivers see its
        // new chosen state.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeptBean.UserVO bean = memberData.get(position);
            bean.setChose(!bean.isChose());
            memberAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(bean);
        });
        memberRecyclerView.setAdapter(memberAdapter);
    }

    private void initData(){
        if (getArguments() == null){
            return;
        }
        DeptBean.ChildListBean bean = getArguments().getParcelable("branchData");
        if (bean == null){
            return;
        }
        // The child departments come straight from the argument, with no request. Only the members
        // are fetched.
        branchData.addAll(bean.getChildList());
        branchAdapter.notifyDataSetChanged();
        getUserByDeptId(bean.getId());
    }

    private void getUserByDeptId(int deptId){
        // An id of 0 means no member request is made, so the member list stays empty.
        if (deptId == 0){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("deptId", deptId);
        IdeaApi.getApiService().getUserByDeptId(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<ArrayList<DeptBean.UserVO>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<ArrayList<DeptBean.UserVO>> data) {
                        if (data != null && data.getResult() != null) {
                            // Appends to memberData rather than replacing it, so rows already
                            // shown are kept.
                            memberData.addAll(data.getResult());
                            memberAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        XToastUtils.toast(ex.getMessage());
                    }
                });
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Matches by id and clears only the first member found. The return skips the rest of the
        // list, and members that are not found are ignored.
        if (event.getTag() == 37){
            // 取消对应成员的选中状态
            for (DeptBean.UserVO bean : memberData){
                if (bean.getId() == event.getEventBean().getId()){
                    bean.setChose(false);
                    memberAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_internal_contact_select;
    }
}
