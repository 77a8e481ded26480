/*
 * Renders one group of approval modules per row, and each row hosts its own nested RecyclerView.
 * On every bind, the row's height is set from the group's module count. A VirtualLayoutManager, a
 * DelegateAdapter and two delegates are then built anew: a sticky title with the group name,
 * followed by a four-column grid of the group's modules. Each grid cell shows an icon chosen by
 * module id, the name's first character and the full name. Tapping a cell posts an EventBus
 * MessageEvent with code 11 whose EventBean id is the module id.
 */
package com.torleto.pt.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.MoudleListBean;
import com.torleto.pt.adapter.base.delegate.SingleDelegateAdapter;
import com.torleto.pt.net.AppManager;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoudleListAdapter extends BaseAdapter {
    public MoudleListAdapter(Context context) {
        super(R.layout.item_moudle_adapter, context);
    }

    /**
     * This is initialized when the adapter is constructed, so it holds whatever activity
     * AppManager reports as current at that moment, and it becomes the context of every inner
     * layout manager.
     */
    Activity activity = AppManager.getInstance().currentActivity();

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        MoudleListBean moudleListBean = (MoudleListBean) item;
        LinearLayout itemLayout = helper.getView(R.id.itemLayout);
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        // Height is based on this group's own module count: one 120 dp row per four modules,
        // with a partial row rounded up, plus 100 px for the title.
        int moduleCount = moudleListBean.getFlowCompanyModuleList().size();
        // With 5 modules, (5 + 3) / 4 = 2 rows, giving dp2px(240) plus 100 px. With 8 modules it
        // is still 2 rows, and with 0 modules only the 100 px remain.
        layoutParams.height = DensityUtil.dp2px((moduleCount + 3) / 4 * 120) + 100;
        itemLayout.setLayoutParams(layoutParams);

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);


        // A new layout manager, pool and adapter are created on each bind, so a recycled row
        // replaces the inner list it showed before.
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool keeps up to 20 spare views of view type 0, for this inner list only.
        viewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(viewPool);
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // This keeps the group title pinned to the top of the inner list while its grid scrolls.
        stickyLayoutHelper.setStickyStart(true);
        SingleDelegateAdapter singleDelegateAdapter = new SingleDelegateAdapter(R.layout.item_work_title_adapter, stickyLayoutHelper) {
            @Override
            public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
                // The title reads the group name from the bean captured at this bind.
                holder.text(R.id.tv_title, moudleListBean.getCompanyModuleName());
            }
        };
        // Four columns with no gaps. With auto-expand off, a last row with fewer than four modules
        // keeps its cells at column width instead of stretching them.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4, 4);
        gridLayoutHelper.setVGap(0);
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setAutoExpand(false);
        SimpleDelegateAdapter<MoudleListBean.FlowCompanyModuleListBean> simpleDelegateAdapter = new SimpleDelegateAdapter<MoudleListBean.FlowCompanyModuleListBean>(R.layout.adapter_common_grid_item, gridLayoutHelper, moudleListBean.getFlowCompanyModuleList()) {
            @Override
            protected void bindData(@NonNull RecyclerViewHolder holder, int position, MoudleListBean.FlowCompanyModuleListBean item) {
                if (item != null) {
                    ImageView imageView = holder.findViewById(R.id.iv_common_module_list);
                    // Known module ids get their own icon, and any other id falls back to the
                    // generic approval icon; for example, id 6 loads the leave icon.
                    switch (item.getModuleId()) {
                        case 6: //请假审批
                            Glide.with(mContext).load(R.mipmap.ic_qing_jia).into(imageView);
                            break;
                        case 7: //加班审批
                            Glide.with(mContext).load(R.mipmap.ic_jia_ban).into(imageView);
                            break;
                        case 8: //外出审批
                            Glide.with(mContext).load(R.mipmap.ic_wai_chu).into(imageView);
                            break;
                        case 10: //出差审批
                            Glide.with(mContext).load(R.mipmap.ic_chu_chai).into(imageView);
                            break;
                        case 12://转正审批
                            Glide.with(mContext).load(R.mipmap.ic_zhuan_zheng).into(imageView);
                            break;
                        case 13: //离职审批
                            Glide.with(mContext).load(R.mipmap.ic_li_zhi).into(imageView);
                            break;
                        case 16://人员变动审批
                            Glide.with(mContext).load(R.mipmap.ic_ren_yuan).into(imageView);
                            break;
                        case 17://报销审批
                            Glide.with(mContext).load(R.mipmap.ic_bao_xiao).into(imageView);
                            break;
                        case 18://借款审批
                            Glide.with(mContext).load(R.mipmap.ic_jie_kuan).into(imageView);
                            break;
                        case 19: //还款审批
                            Glide.with(mContext).load(R.mipmap.ic_huan_kuan).into(imageView);
                            break;
                        case 20: //付款审批
                            Glide.with(mContext).load(R.mipmap.ic_fu_kuan).into(imageView);
                            break;
                        case 21:  //开票审批
                            Glide.with(mContext).load(R.mipmap.ic_kai_piao).into(imageView);
                            break;
                        case 22:  //领用审批
                            Glide.with(mContext).load(R.mipmap.ic_ling_yong).into(imageView);
                            break;
                        case 23:  //采购审批
                            Glide.with(mContext).load(R.mipmap.ic_cai_gou).into(imageView);
                            break;
                        case 24:  //会议审批
                            Glide.with(mContext).load(R.mipmap.ic_hui_yi).into(imageView);
                            break;
                        case 25://立项审批
                            Glide.with(mContext).load(R.mipmap.ic_li_xiang).into(imageView);
                            break;
                        case 26: //用章审批
                            Glide.with(mContext).load(R.mipmap.ic_yin_zhang).into(imageView);
                            break;
                        case 27: //合同审批
                            Glide.with(mContext).load(R.mipmap.ic_he_tong_sp).into(imageView);
                            break;
                        case 28:  //用车审批
                            Glide.with(mContext).load(R.mipmap.ic_che_liang).into(imageView);
                            break;
                        case 29: //默契合同
                            Glide.with(mContext).load(R.mipmap.ic_tacit_he_tong).into(imageView);
                            break;
                        default:
                            Glide.with(mContext).load(R.mipmap.ic_shen_pi).into(imageView);
                            break;
                    }

                    // Both texts are set only for a non-empty name, since substring(0, 1) needs at
                    // least one character. For a four-character name, the title shows just its
                    // first character.
                    if (!StringUtils.isEmpty(item.getCompanyModuleName())) {
                        holder.text(R.id.tv_title, item.getCompanyModuleName().substring(0, 1));
                        holder.text(R.id.tv_sub_title, item.getCompanyModuleName());
                    }

                    holder.click(R.id.ll_container, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBean eventBean = new EventBean();
                            // The module id, not the cell position, goes into the event, so a tap
                            // identifies the module whatever its place in the grid.
                            eventBean.setId(item.getModuleId());
                            EventBus.getDefault().post(new MessageEvent(11, eventBean));
                        }
                    });
                }
            }
        };
        final List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        final DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        // Order matters: DelegateAdapter lays out its adapters in list order, so the title is
        // placed above the grid.
        adapters.add(singleDelegateAdapter);
        adapters.add(simpleDelegateAdapter);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }
}
