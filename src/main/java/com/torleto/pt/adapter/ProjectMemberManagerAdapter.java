/*
 * Shows project members as avatar tiles. The icon field also carries the markers "ADD" and
 * "DELETE", which turn a tile into an action tile with a fixed image and no name label.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ProjectMemberManagerAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public ProjectMemberManagerAdapter(List<DeptBean.UserVO> data) {
        super(R.layout.item_project_member_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView adapterItemIcon = helper.getView(R.id.iv_project_member_manage_item);

        String icon = item.getIcon();

        // Comparing from the literal side keeps the check null-safe when a member has no icon.
        if ("ADD".equals(icon)){
            Glide.with(mContext).load(R.mipmap.ic_add_member).into(adapterItemIcon);
            // setVisible(false) makes the label invisible rather than gone, so the tile keeps its
            // space.
            helper.setVisible(R.id.tv_project_member_manage_item, false);
        }else if("DELETE".equals(icon)){
            Glide.with(mContext).load(R.mipmap.ic_delete_member).into(adapterItemIcon);
            helper.setVisible(R.id.tv_project_member_manage_item, false);
        }else {
            Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(adapterItemIcon);
            helper.setText(R.id.tv_project_member_manage_item, item.getUserName());
            // Reset to visible because a recycled holder may have been an action tile whose label
            // was hidden.
            helper.setVisible(R.id.tv_project_member_manage_item, true);
        }

    }

}
