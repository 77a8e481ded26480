/*
 * Renders chat members as avatar cells with names. The icon field also picks the cell kind: the
 * exact values "Add" and "Delete" show the add-member and remove-member buttons. Any other value
 * is loaded as the avatar, with a default photo if it fails.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ChatInfoUsersAdapter extends BaseQuickAdapter<ChatUserInfoBean, BaseViewHolder> {
    public ChatInfoUsersAdapter(List<ChatUserInfoBean> data) {
        super(R.layout.item_chat_info_users, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatUserInfoBean item) {
        RadiusImageView ivChatInfoUsers = helper.getView(R.id.iv_chat_info_users);
        if ("Add".equals(item.getIcon())) {
            Glide.with(mContext)
                    .load(mContext.getResources().getDrawable(R.mipmap.ic_add_member))
                    .into(ivChatInfoUsers);
            // The name is cleared because a recycled cell may still show a member's name.
            helper.setText(R.id.tv_chat_info_users, "");
        } else if ("Delete".equals(item.getIcon())) {
            Glide.with(mContext)
                    .load(mContext.getResources().getDrawable(R.mipmap.ic_delete_member))
                    .into(ivChatInfoUsers);
            helper.setText(R.id.tv_chat_info_users, "");
        } else {
            Glide.with(mContext)
                    .load(item.getIcon())
                    .error(R.mipmap.ic_default_photo)
                    .into(ivChatInfoUsers);
            // Only real member cells show a user name.
            helper.setText(R.id.tv_chat_info_users, item.getUserName());
        }
    }
}
