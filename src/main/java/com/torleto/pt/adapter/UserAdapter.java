/*
 * Shows each user in a person-details list as an avatar loaded through Glide, with the user name
 * beside it.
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
 * @Description 人员详情 子adapter
 */
public class UserAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public UserAdapter(@Nullable List<DeptBean.UserVO> data) {
        super(R.layout.item_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView icon = helper.getView(R.id.iv_user_photo);
        // The icon value is passed straight to Glide, which loads it into the rounded image view
        // and replaces any request left on it by a recycled holder.
        Glide.with(mContext).load(item.getIcon()).into(icon);
        helper.setText(R.id.tv_user_name, item.getUserName());
    }
}
