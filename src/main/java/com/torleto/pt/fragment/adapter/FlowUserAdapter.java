/*
 * Shows the approvers of one flow step as avatar-and-name cells. Users with leaveOffice 2 get a
 * fixed icon instead of their photo. Users whose id is missing from the approved list passed in
 * get a desaturating color filter and a grey name. When that list is null or empty, every user is
 * greyed. Taps on delUserLayout go to the adapter's child click listener.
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

import java.util.List;

public class FlowUserAdapter extends BaseAdapter {

    /**
     * IDs of users who already approved this step, matched against each user's getId() through
     * contains.
     */
    List<Integer> approveSuccessUserId;

    public FlowUserAdapter(Context context, List<Integer> approveSuccessUserId) {
        super(R.layout.item_flow_user, context);
        this.approveSuccessUserId = approveSuccessUserId;
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        FlowDetailBean.FlowStepInfoVOSBean.ApproveUsersBeanX stepInfoVOSBean = (FlowDetailBean.FlowStepInfoVOSBean.ApproveUsersBeanX) baseBean;
        holder.setText(R.id.tv_user_name, stepInfoVOSBean.getUserName());
        ImageView userImg = (ImageView) holder.getView(R.id.userImg);
        // Placeholder person icon, disk caching of everything, and a 30 dp square size for each
        // avatar.
        final LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_person)).setSize(DensityUtils.dp2px(30), DensityUtils.dp2px(30));
        if (stepInfoVOSBean.getLeaveOffice() == 2) {
            ImageLoader.get().loadImage(userImg, R.mipmap.icon_lizhi, loadOption);
        } else {
            ImageLoader.get().loadImage(userImg, stepInfoVOSBean.getIcon(), loadOption);
        }
        // A saturation of 0 makes the filter render the avatar in greyscale.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        // Users who have not approved yet are shown greyed out
        if (approveSuccessUserId != null && approveSuccessUserId.size() > 0) {
            if (!approveSuccessUserId.contains(stepInfoVOSBean.getId())) {
                userImg.setColorFilter(colorMatrixColorFilter);
                holder.setTextColor(R.id.tv_user_name, Color.parseColor("#B6B6B6"));
            }
        } else {
            // With no approved IDs at all, every listed approver is shown greyed.
            userImg.setColorFilter(colorMatrixColorFilter);
            holder.setTextColor(R.id.tv_user_name, Color.parseColor("#B6B6B6"));
        }

        holder.addOnClickListener(R.id.delUserLayout);
    }
}
