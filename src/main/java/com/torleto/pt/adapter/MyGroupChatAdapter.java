/*
 * Shows one row per group chat room with its name and avatar, and falls back to the bundled
 * group-chat image when the room has no head image value.
 */
package com.torleto.pt.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.MyGroupChatResponseBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class MyGroupChatAdapter extends BaseQuickAdapter<MyGroupChatResponseBean.UserChatRoomVOListDTO, BaseViewHolder> {

    public MyGroupChatAdapter(List<MyGroupChatResponseBean.UserChatRoomVOListDTO> data) {
        super(R.layout.item_my_group_chat, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupChatResponseBean.UserChatRoomVOListDTO item) {
        helper.setText(R.id.tv_my_group_chat_item, item.getName());

        RadiusImageView mAvatarView = helper.getView(R.id.iv_my_group_chat_item);

        // TextUtils.isEmpty is true for both null and an empty string, so either case loads the
        // local mipmap instead of handing a blank model to Glide.
        if(TextUtils.isEmpty(item.getGroupHead())){
            Glide.with(mContext).load(R.mipmap.ic_group_chat).into(mAvatarView);
        }else {
            Glide.with(mContext).load(item.getGroupHead()).into(mAvatarView);
        }
    }

}
