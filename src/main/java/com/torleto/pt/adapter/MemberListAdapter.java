/*
 * Lists department members as rows of avatar and user name. The avatar is loaded by Glide from the
 * member's icon, and the default photo is shown when that load fails.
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

public class MemberListAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public MemberListAdapter(@Nullable List<DeptBean.UserVO> data) {
        super(R.layout.item_member_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView radiusImageView=helper.getView(R.id.iv_member_photo);
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(radiusImageView);
        helper.setText(R.id.tv_member_name,item.getUserName());
    }
}
