/*
 * Shows the attendance rules of one group, read from a GroupInfoBean passed in the arguments under
 * "rules". A header shows the group name, the main list shows the group's rule entries through
 * KaoQinRulesAdapter, and a footer lists the overtime, card-reissue and outdoor-punch settings.
 * Under those settings, a nested vlayout list shows numbered punch addresses and attendance
 * machines, each under its own title row. Every view is built and filled in initViews, and the
 * footer's nested list is wired before the main list receives its header, footer and data.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.adapter.KaoQinRulesAdapter;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.adapter.base.delegate.SingleDelegateAdapter;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;

@Page(name = "")
public class KaoQinRulesFragment extends BaseFragment {
    /**
     * The field name matches the layout id R.id.recycleriew as written and must stay the same for
     * the generated binding to assign it.
     */
    @BindView(R.id.recycleriew)
    RecyclerView recycleriew;
    KaoQinRulesAdapter adapter;
    /**
     * Holds the argument bean; every section of the screen reads from it.
     */
    GroupInfoBean responseTemp;
    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("考勤规则");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftText("返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        return titleBar;
    }
    @Override
    protected void initViews() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false,Color.WHITE);
        // Assumes the arguments exist and hold a GroupInfoBean under "rules". If the value is
        // missing, the getGroup call below throws; if it is the wrong type, the cast throws.
        responseTemp=(GroupInfoBean) getArguments().get("rules");
        adapter =new KaoQinRulesAdapter(getActivity());
        View header = getLayoutInflater().inflate(R.layout.head_kaoqin_rules, null);
        // Inflated with no parent, the view gets no layout params, so full width and wrap-content
        // height are set explicitly.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SuperTextView headTv=header.findViewById(R.id.headTv);
        headTv.setLeftString("考勤组");
        headTv.setRightString( responseTemp.getGroup().getGroupName());
        View foot = getLayoutInflater().inflate(R.layout.foot_kaoqin_rules, null);
        foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView topTv=foot.findViewById(R.id.topTv);
        SuperTextView footTv=foot.findViewById(R.id.footTv);
        footTv.setBackgroundColor(Color.TRANSPARENT);
        RecyclerView recyclerView=foot.findViewById(R.id.recyclerViewFoot);
        topTv.setText("考勤规则");
        // An isOvertime of 0 selects "按照审批时长计算加班" (overtime counted from approval time). Any other
        // value selects the line saying overtime cannot be worked out through approval.
        if (responseTemp.getGroup().getIsOvertime()==0){
            footTv.setLeftTopString("按照审批时长计算加班");
        }else {
            footTv.setLeftTopString("无法通过流程审批计算加班时长");
        }
        // For example, reissuenum 3 gives "每月最多补3次卡", at most three card reissues per month.
        footTv.setLeftString("每月最多补"+responseTemp.getGroup().getReissuenum()+"次卡");
        // An isOut of 0 means outdoor punching is not allowed; any other value means it is
        // allowed.
        if (responseTemp.getGroup().getIsOut()==0){
            footTv.setLeftBottomString("不允许外勤打卡");
        }else {
            footTv.setLeftBottomString( "允许外勤打卡");
        }
        VirtualLayoutManager manager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // The nested list gets its own recycle pool, which keeps at most 10 spare views of view
        // type 0.
        RecyclerView.RecycledViewPool poll = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(poll);
        poll.setMaxRecycledViews(0, 10);
        // Each title adapter binds one fixed row whose text names the section below it.
        SingleDelegateAdapter addressTitleAdapter = new SingleDelegateAdapter(R.layout.adapter_vlayout_title_item) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                holder.text(R.id.tv_title, "打卡地点");
            }
        };
        SingleDelegateAdapter deviceTitleAdapter = new SingleDelegateAdapter(R.layout.adapter_vlayout_title_item) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                holder.text(R.id.tv_title, "考勤机");
            }
        };
        SimpleDelegateAdapter<GroupInfoBean.AddressesBean> addressAdapter=new SimpleDelegateAdapter<GroupInfoBean.AddressesBean>(R.layout.item_kaoqin_rules_foot, new LinearLayoutHelper()) {
            @Override
            protected void bindData(RecyclerViewHolder holder, int position, GroupInfoBean.AddressesBean part) {
                if (part != null) {
                    // The number is 1-based, so position 0 shows "1.<address name>". A null entry
                    // leaves the row's layout text unchanged.
                    holder.text(R.id.contentTv, (position+1)+"."+part.getAddress_name());
                }
            }
        };
        SimpleDelegateAdapter<GroupInfoBean.AttendanceDevice> adapter2=new SimpleDelegateAdapter<GroupInfoBean.AttendanceDevice>(R.layout.item_kaoqin_rules_foot2, new LinearLayoutHelper()) {
            @Override
            protected void bindData(RecyclerViewHolder holder, int position, GroupInfoBean.AttendanceDevice part) {
                if (part != null) {
                    holder.text(R.id.contentTv, part.getDeviceName());
                }
            }
        };
        // The order of addAdapter calls sets the order on screen: address title, addresses,
        // machine title, machines.
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager);
        delegateAdapter.addAdapter(addressTitleAdapter);
        delegateAdapter.addAdapter(addressAdapter);
        delegateAdapter.addAdapter(deviceTitleAdapter);
        delegateAdapter.addAdapter(adapter2);
        recyclerView.setAdapter(delegateAdapter);
        WidgetUtils.initRecyclerView(recycleriew,0);
        // Both views go in at index 0, so each is the first of its kind.
        adapter.addHeaderView(header,0);
        adapter.addFooterView(foot,0);
        recycleriew.setAdapter(adapter);
        // Data is pushed only after every adapter is attached. The nested lists are filled first,
        // then the main rule list.
        addressAdapter.refresh(responseTemp.getAddresses());
        adapter2.refresh(responseTemp.getDevicesList());
        adapter.replaceData(responseTemp.getGroupRulesVOS());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaoqin_rules;
    }

    @Override
    protected void initListeners() {

    }
}
