/*
 * Lists department users with avatar and name, plus a checkbox showing each user's chosen flag
 * when choosing is enabled. The one-argument constructor leaves choosing on, and the two-argument
 * one can turn it off for a read-only list.
 */
package com.torleto.pt.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class CheckMemberListAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    private boolean canChoose = true;

    public CheckMemberListAdapter(List<DeptBean.UserVO> data) {
        super(R.layout.item_check_member_list, data);
    }

    public CheckMemberListAdapter(List<DeptBean.UserVO> data, boolean canChoose) {
        super(R.layout.item_check_member_list, data);
        this.canChoose = canChoose;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        CheckBox ckCheckMemberList = helper.getView(R.id.cb_check_member_list);
        if (canChoose) {
            ckCheckMemberList.setVisibility(View.VISIBLE);
            // The box is set from the bean on every bind, so a toggle has to be written back to
            // the item or the box resets when the row rebinds.
            ckCheckMemberList.setChecked(item.isChose());
        } else {
            // Hidden with GONE, so the box takes no space in read-only rows.
            ckCheckMemberList.setVisibility(View.GONE);
        }
        RadiusImageView ivCheckMemberList = helper.getView(R.id.iv_check_member_list);
        Glide.with(mContext)
                .load(item.getIcon())
                .error(R.mipmap.ic_default_photo)
                .into(ivCheckMemberList);
        helper.setText(R.id.tv_check_member_list, item.getUserName());
    }
}
