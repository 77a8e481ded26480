/*
 * Binds each user entry to a row with a checkbox, an avatar loaded through Glide and the user
 * name, taking the checkbox state from the bean's chosen flag.
 */
package com.torleto.pt.adapter;

import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class MemberSelectAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public MemberSelectAdapter(List<DeptBean.UserVO> data) {
        super(R.layout.item_member_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        CheckBox checkBox = helper.getView(R.id.cb_member_select);

        RadiusImageView adapterItemIcon = helper.getView(R.id.iv_member_select);
        Glide.with(mContext).load(item.getIcon()).into(adapterItemIcon);

        helper.setText(R.id.tv_member_select, item.getUserName());

        // Set on every bind so a recycled row never keeps the previous user's check; this adapter
        // attaches no listener to the box, so it only mirrors the bean.
        checkBox.setChecked(item.isChose());
    }

}
