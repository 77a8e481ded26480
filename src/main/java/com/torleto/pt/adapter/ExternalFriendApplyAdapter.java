/*
 * Binds each external friend-request record to an item_friend_apply row, showing an avatar loaded
 * by Glide from the record's icon and the user name. The refuse and agree buttons are registered
 * so that the host's item-child click listener receives taps on them.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ExternalFriendApplyAdapter extends BaseQuickAdapter<ExternalAddressBookBean.RecordsDTO, BaseViewHolder> {


    public ExternalFriendApplyAdapter(@Nullable List<ExternalAddressBookBean.RecordsDTO> data) {
        super(R.layout.item_friend_apply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExternalAddressBookBean.RecordsDTO item) {
        RadiusImageView radiusImageView=helper.getView(R.id.iv_external_friend_apply);
        Glide.with(mContext).load(item.getIcon()).into(radiusImageView);
        helper.setText(R.id.tv_external_friend_apply_name,item.getUserName());
        // Both buttons only report the click to the host; no accept or refuse logic runs here.
        helper.addOnClickListener(R.id.tv_external_friend_apply_refuse);
        helper.addOnClickListener(R.id.tv_external_friend_apply_agree);
    }
}
