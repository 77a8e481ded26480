/*
 * Lets the user pick people by moving through nested branches while keeping the current picks in a
 * horizontal chip list and the path in a breadcrumb list above them. Child screens in the shared
 * container drive it through EventBus handlers. A String event opens the external-contact screen,
 * a ChildListBean drills into a branch, and a UserVO adds or removes a pick. Each drill-down
 * appends to both labels and branchData, so after root "联系人" the label at index i belongs to
 * branchData at i-1. The title-bar "确定" action posts the picks with the requested type and leaves.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.SelectedLabelAdapter;
import com.torleto.pt.adapter.SelectedMemberAdapter;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择联系人页面
 */
@Page(name = "请选择")
public class SelectMemberFragment extends BaseFragment {
    /**
     * The host activity's support FragmentManager, set in initFragment; every child screen swap
     * goes through it into fl_select_member_container.
     */
    private FragmentManager manager;

    private SelectedMemberAdapter memberAdapter;
    private SelectedLabelAdapter labelAdapter;
    /**
     * The same list instance backs memberAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<DeptBean.UserVO> members;
    private List<DeptBean.ChildListBean> branchData;
    private List<String> labels;
    /**
     * Read from the "type" argument; it stays 0 when no arguments were passed, and is echoed back
     * in MemberSelectedEvent.
     */
    private int type;

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setActionTextColor(getResources().getColor(R.color.white));
        titleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                // A MemberSelectedEvent is posted only when at least one member is picked, but the
                // page is popped either way.
                if(members.size()>0){
                    MemberSelectedEvent memberSelected = new MemberSelectedEvent();
                    memberSelected.setType(type);
                    memberSelected.setMembers(members);
                    EventBus.getDefault().post(memberSelected);
                }
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_member;
    }

    private void initRecyclerView() {
        RecyclerView rvSelectMember = (RecyclerView) findViewById(R.id.rv_select_member);
        rvSelectMember.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        members = new ArrayList<>();
        memberAdapter = new SelectedMemberAdapter(members);
        // Removing a chip first posts MessageEvent code 37 carrying that member's id, then removes
        // it. The id must be read before remove(position) shifts the list.
        memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            EventBean eventBean = new EventBean();
            eventBean.setId(members.get(position).getId());
            EventBus.getDefault().post(new MessageEvent(37, eventBean));
            members.remove(position);
            memberAdapter.notifyDataSetChanged();
        });
        rvSelectMember.setAdapter(memberAdapter);

        RecyclerView rvSelectMemberLabel = (RecyclerView) findViewById(R.id.rv_select_member_label);
        rvSelectMemberLabel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        labels = new ArrayList<>();
        labels.add("联系人");
        labelAdapter = new SelectedLabelAdapter(labels);
        // Clicking the breadcrumb at position 0 resets to the root screen and empties the path.
        // Any other position trims the path back to that label. For example, with labels [联系人, A,
        // B, C] and branchData [A, B, C], clicking position 1 removes C and B from both lists. The
        // branch screen is then shown for branchData.get(0), which is A.
        labelAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(position == 0) {
                showChildFragment();
                labels.clear();
                branchData.clear();
                labels.add("联系人");
            } else {
                int size = labels.size()-1;
                // Clicking the last label is the current screen, so nothing changes.
                if(size == position) {
                    return;
                }
                for(int i = size;i>position;i--){
                    labels.remove(i);
                    // branchData has no entry for the root label, so label index i maps to
                    // branchData index i-1.
                    branchData.remove(i-1);
                }
                replaceInternalContactSelectFragment(branchData.get(position - 1));
            }
            labelAdapter.notifyDataSetChanged();
        });
        rvSelectMemberLabel.setAdapter(labelAdapter);
    }

    @Override
    protected void initViews() {
        // branchData must exist before any branch event or breadcrumb click touches it.
        branchData = new ArrayList<>();
        initRecyclerView();
        initFragment();
        if(getArguments() != null){
            type = getArguments().getInt("type");
        }
    }

    private void initFragment() {
        // Without a host activity no child screen is shown and manager stays unset.
        if (getActivity() == null) return;
        manager = getActivity().getSupportFragmentManager();
        showChildFragment();
    }

    private void showChildFragment() {
        SelectMemberChildFragment fragment = new SelectMemberChildFragment();
        // replace keeps a single child screen in the container, and no back-stack entry is added.
        manager.beginTransaction().replace(R.id.fl_select_member_container, fragment).commit();
    }

    private void showExternalContactSelectFragment() {
        ExternalContactSelectFragment fragment = new ExternalContactSelectFragment();
        manager.beginTransaction().replace(R.id.fl_select_member_container, fragment).commit();
    }

    private void replaceInternalContactSelectFragment(DeptBean.ChildListBean branchData) {
        InternalContactSelectFragment fragment = new InternalContactSelectFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("branchData", branchData);
        fragment.setArguments(arguments);
        manager.beginTransaction().replace(R.id.fl_select_member_container, fragment).commit();
    }

    @Subscribe
    public void onReplaceFragmentEvent(String replaceFragmentEvent){
        // Only these two exact strings are handled; any other String event is ignored.
        if(replaceFragmentEvent.equals("showExternalContactSelectFragment")) {
            labels.add("外部联系人");
            labelAdapter.notifyDataSetChanged();
            showExternalContactSelectFragment();
        } else if(replaceFragmentEvent.equals("showProjectContactSelectFragment")){
            ToastUtils.toast("暂无数据");
        }
    }

    @Subscribe
    public void onBranchSelectEvent(DeptBean.ChildListBean branchSelected) {
        // Path and label are appended together so the breadcrumb trimming indexes stay aligned.
        branchData.add(branchSelected);
        labels.add(branchSelected.getName());
        labelAdapter.notifyDataSetChanged();
        replaceInternalContactSelectFragment(branchSelected);
    }

    @Subscribe
    public void onMemberSelectedEvent(DeptBean.UserVO memberSelected) {
        // Picks are matched by id with ==. The loop breaks right after remove because continuing a
        // for-each over a modified ArrayList throws ConcurrentModificationException.
        if(!memberSelected.isChose()){
            for (DeptBean.UserVO member : members) {
                if(member.getId() == memberSelected.getId()) {
                    members.remove(member);
                    memberAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }else {
            // A pick whose id is already in the list is ignored, so duplicates never appear.
            for (DeptBean.UserVO member : members) {
                if(member.getId() == memberSelected.getId())
                    return;
            }
            members.add(memberSelected);
            memberAdapter.notifyDataSetChanged();
        }
    }
}
