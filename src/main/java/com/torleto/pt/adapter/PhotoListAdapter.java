/*
 * Fills each row with only the user's avatar, which Glide loads from the bean's icon value.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.dept.bean.DeptBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class PhotoListAdapter extends BaseQuickAdapter<DeptBean.UserVO, BaseViewHolder> {

    public PhotoListAdapter(List<DeptBean.UserVO> data) {
        super(R.layout.item_photo_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptBean.UserVO item) {
        RadiusImageView adapterItemIcon = helper.getView(R.id.iv_photo_list);

        // If the load fails, Glide shows the default photo mipmap in the avatar's place.
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(adapterItemIcon);
    }

}
