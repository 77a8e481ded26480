/*
 * Shows the copied users of one flow step as avatar-and-name cells, using the same cell layout as
 * the approver grid. The step status given at construction sets the look of every cell: unless the
 * status is 3, each avatar is desaturated and each name is turned grey. Taps on delUserLayout go
 * to the adapter's child click listener.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

public class FlowUserCsAdapter extends BaseAdapter {

    /**
     * Step status from the parent row; 3 is the only value that keeps copied users in full color.
     */
    int status;

    public FlowUserCsAdapter(Context context, int status) {
        super(R.layout.item_flow_user, context);
        this.status = status;
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        FlowDetailBean.FlowStepInfoVOSBean.CopyUsersBeanX copyUsersBeanX = (FlowDetailBean.FlowStepInfoVOSBean.CopyUsersBeanX) baseBean;
        holder.setText(R.id.tv_user_name, copyUsersBeanX.getUserName());
        ImageView userImg = (ImageView) holder.getView(R.id.userImg);
        // Placeholder person icon, disk caching of everything, and a 30 dp square size for each
        // avatar.
        final LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_person)).setSize(DensityUtils.dp2px(30), DensityUtils.dp2px(30));
        ImageLoader.get().loadImage(userImg, copyUsersBeanX.getIcon(), loadOption);

        ImageLoader.get().loadImage(userImg, copyUsersBeanX.getIcon(), loadOption);

        // A saturation of 0 makes the color filter render the avatar in greyscale.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        if(status != 3) {
            userImg.setColorFilter(colorMatrixColorFilter);
            holder.setTextColor(R.id.tv_user_name, Color.parseColor("#B6B6B6"));
        }

        holder.addOnClickListener(R.id.delUserLayout);
    }
}
