/*
 * Binds system message summaries. A type code chooses the sender icon and name, and each row also
 * shows the content, a formatted time and an unread-count badge.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.fragment.bean.MessageBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class SystemMsgAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public SystemMsgAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.item_home_msg_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        RadiusImageView icon = helper.getView(R.id.iv_home_msg_list);
        // Types 3 and 6 share the task icon but differ in name. Type 5, and any code outside 1–4
        // and 6, reaches default and sets neither icon nor name.
        switch (item.getType()) {
            case 1:
                Glide.with(mContext).load(R.mipmap.ic_tacit_assistant).into(icon);
                helper.setText(R.id.tv_home_msg_list_name, "Tacit助理");
                break;
            case 2:
                Glide.with(mContext).load(R.mipmap.ic_approve).into(icon);
                helper.setText(R.id.tv_home_msg_list_name, "审批助手");
                break;
            case 3:
                Glide.with(mContext).load(R.mipmap.ic_task).into(icon);
                helper.setText(R.id.tv_home_msg_list_name, "任务助手");
                break;
            case 4:
                Glide.with(mContext).load(R.mipmap.ic_attendance).into(icon);
                helper.setText(R.id.tv_home_msg_list_name, "考勤助手");
                break;
            case 6:
                Glide.with(mContext).load(R.mipmap.ic_task).into(icon);
                helper.setText(R.id.tv_home_msg_list_name, "合同助手");
                break;
            default:
                break;
        }

        helper.setText(R.id.tv_home_msg_list_content, item.getContent());
        // The raw time value is formatted by MyUtil.getStrTime6 before display.
        helper.setText(R.id.tv_home_msg_list_date, MyUtil.getStrTime6(item.getTime()));
        // The badge appears only for a positive count, so 5 unread shows "5". A zero or negative
        // count hides the badge with INVISIBLE, which keeps its space.
        if (item.getUnReadMsgNums() > 0) {
            helper.setText(R.id.tv_home_msg_list_unread, String.valueOf(item.getUnReadMsgNums()));
            helper.setVisible(R.id.tv_home_msg_list_unread, true);
        } else {
            helper.setVisible(R.id.tv_home_msg_list_unread, false);
        }
    }
}
