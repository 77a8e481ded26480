/*
 * Lists chat users with their avatar and name. In selection mode each row also shows a checkbox
 * that mirrors the user's checked flag, and the mode is fixed when the adapter is built.
 */
package com.torleto.pt.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ChatUserInfoBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class GroupMemberListAdapter extends BaseQuickAdapter<ChatUserInfoBean, BaseViewHolder> {

    /**
     * Set only in the constructor, so switching mode needs a new adapter.
     */
    private final boolean isShowCheckBox;

    public GroupMemberListAdapter(@Nullable List<ChatUserInfoBean> data, boolean isShowCheckBox) {
        super(R.layout.item_group_member_list, data);
        this.isShowCheckBox = isShowCheckBox;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatUserInfoBean item) {
        CheckBox checkBox = helper.getView(R.id.cb_member_select);
        if (isShowCheckBox) {
            // The checkbox only reflects item.isChecked(), and no listener here writes back to the
            // bean; a toggle must update the bean and rebind the row.
            checkBox.setChecked(item.isChecked());
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        RadiusImageView radiusImageView = helper.getView(R.id.iv_member_select);
        // Falls back to the default photo when loading the icon fails.
        Glide.with(mContext).load(item.getIcon()).error(R.mipmap.ic_default_photo).into(radiusImageView);
        helper.setText(R.id.tv_member_select, item.getUserName());
    }
}
