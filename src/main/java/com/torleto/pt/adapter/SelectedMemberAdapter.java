/*
 * Shows each selected user as a row with an avatar, loaded by Glide from the user's icon value,
 * and the user name beside it.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

/**
 * @Description 已选人员，adapter
 */
public class SelectedMemberAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public SelectedMemberAdapter(@Nullable List<DeptBean.UserVO> data) {
        super(R.layout.item_selected_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView icon = helper.getView(R.id.iv_selected_member);
        Glide.with(mContext).load(item.getIcon()).into(icon);
        helper.setText(R.id.tv_selected_member, item.getUserName());
        // Registers the delete view for child clicks, so taps on it reach the host's
        // item-child-click listener rather than the item click.
        helper.addOnClickListener(R.id.iv_selected_member_delete);
    }
}
