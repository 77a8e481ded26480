/*
 * Binds DeptBean.UserVO items into item_chose_user cells, loading each avatar with Glide from the
 * context given to the constructor.
 */
package com.torleto.pt.dept.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

/**
 * 已选成员：头像加姓名的小格子，点击（delUserLayout）交给 OnItemChildClickListener 删除
 */
public class ChoseUserAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public ChoseUserAdapter(Context context) {
        super(R.layout.item_chose_user);
        // mContext is set here because convert passes it to Glide.with.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView icon = helper.getView(R.id.iv_chose_user_photo);
        // When the icon is null or fails to load, ic_default_photo is shown.
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(icon);
        helper.setText(R.id.tv_chose_user_name, item.getUserName());
        // Registering this child id makes a tap on delUserLayout reach the
        // OnItemChildClickListener together with the cell's position.
        helper.addOnClickListener(R.id.delUserLayout);
    }
}
