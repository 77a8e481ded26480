/*
 * Binds flow list rows. Each RecordsBean supplies the module name, the starter's name, a 40 dp
 * starter photo, and the start time split across two text fields. The status label depends on the
 * list index passed to the constructor. Taps on the flowItem view go to the adapter's child click
 * listener.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.FlowBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

public class FlowListAdapter extends BaseAdapter {
    /**
     * Status labels indexed by status minus one, so status 1 maps to the first entry and status 5
     * to the last.
     */
    String[] title = {"待审批", "审批中", "已通过", "被驳回", "撤回"};
    /**
     * List selector from the constructor; the value 1 makes every row show a fixed approved label
     * instead of the per-record status.
     */
    private final int index;

    public FlowListAdapter(Context context, int index) {
        super(R.layout.item_flow_list, context);
        this.index = index;
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        FlowBean.RecordsBean recordsBean = (FlowBean.RecordsBean) baseBean;
        holder.setText(R.id.moduleName, recordsBean.getModuleName());
        holder.setText(R.id.nameTv, recordsBean.getStartUserName());

        RadiusImageView iv = (RadiusImageView) holder.getView(R.id.img);
        final LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(iv, recordsBean.getStartUserPhoto(), loadOption);

        holder.setText(R.id.data1, MyUtil.getStrTimeP(recordsBean.getStartTime()));
        holder.setText(R.id.data2, MyUtil.getStrTimeL(recordsBean.getStartTime()));
        if(index == 1) {
            holder.setText(R.id.stateTv, "已审批");
        } else {
            // Status is read as a 1-based index, so it must lie between 1 and 5 to match title's
            // five entries.
            holder.setText(R.id.stateTv, title[recordsBean.getStatus() - 1]);
        }
        holder.addOnClickListener(R.id.flowItem);
    }
}
