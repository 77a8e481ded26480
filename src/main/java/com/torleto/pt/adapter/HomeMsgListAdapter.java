/*
 * Draws the conversation list, where each ChatRoom row gets a pinned or plain background, a shield
 * icon, a name, the last-message time, an unread badge, an avatar and a one-line preview of the
 * last message. The preview depends on the room type and the last message type. Group-event
 * messages keep JSON in lastMsgContent, which the private handlers parse with a shared Gson into
 * GroupSystemMsgBean and turn into a sentence naming the users involved.
 */
package com.torleto.pt.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.GroupSystemMsgBean;
import com.torleto.pt.db.ChatRoom;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class HomeMsgListAdapter extends BaseQuickAdapter<ChatRoom, BaseViewHolder> {

    /**
     * One Gson instance is reused for every parse in this adapter.
     */
    private final Gson gson = new Gson();

    public HomeMsgListAdapter(@Nullable List<ChatRoom> data) {
        super(R.layout.item_home_msg_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoom item) {
        // Both branches set a color because rows are recycled; otherwise a pinned room's gray
        // would carry over to an unpinned room bound to the same view.
        if (item.isTop) {
            helper.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // The boolean sets visibility, so the shield icon shows only for shielded rooms.
        helper.setGone(R.id.iv_home_msg_list_shield, item.isShield);
        RadiusImageView rivAvatar = helper.getView(R.id.iv_home_msg_list);
        helper.setText(R.id.tv_home_msg_list_name, item.name);
        // A time of 0 or less leaves the date empty.
        helper.setText(R.id.tv_home_msg_list_date, item.lastMsgDate > 0 ? MyUtil.getStrTime6(item.lastMsgDate) : "");

        // The badge hides with INVISIBLE, so it keeps its space in the layout.
        if (item.unreadNum > 0) {
            helper.setText(R.id.tv_home_msg_list_unread, String.valueOf(item.unreadNum));
            helper.setVisible(R.id.tv_home_msg_list_unread, true);
        } else {
            helper.setVisible(R.id.tv_home_msg_list_unread, false);
        }
        // Room type -1 gets a fixed system icon and shows lastMsgContent as plain text, skipping
        // the message-type switch.
        if (item.roomType == -1) {
            //系统消息
            Glide.with(mContext).load(R.mipmap.ic_system_msg).into(rivAvatar);
            helper.setText(R.id.tv_home_msg_list_content, item.lastMsgContent);
        } else {
            // With no icon, room type 1 gets the default person photo and every other type gets
            // the group icon. A given icon that fails to load falls back to the logo.
            if (TextUtils.isEmpty(item.icon)) {
                if (item.roomType == 1) {
                    Glide.with(mContext).load(R.mipmap.ic_default_photo).into(rivAvatar);
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_group_chat).into(rivAvatar);
                }
            } else {
                Glide.with(mContext).load(item.icon).error(R.mipmap.logo).into(rivAvatar);
            }
            // Text, image and voice previews gain a "sender: " prefix when groupMsgSenderName is
            // set, as in group chats. Call and sign-in types use fixed tags, types 6 to 9 are
            // parsed as group events, 0 clears the preview, and unknown types show a generic tag.
            switch (item.lastMsgType) {
                case 1:
                    //文字消息
                    if (TextUtils.isEmpty(item.groupMsgSenderName)) {
                        helper.setText(R.id.tv_home_msg_list_content, item.lastMsgContent);
                    } else {
                        //群聊发的消息多一个名字
                        helper.setText(R.id.tv_home_msg_list_content, item.groupMsgSenderName + ": " + item.lastMsgContent);
                    }
                    break;
                case 2:
                    //图片消息
                    if (TextUtils.isEmpty(item.groupMsgSenderName)) {
                        helper.setText(R.id.tv_home_msg_list_content, "[图片]");
                    } else {
                        //群聊发的消息多一个名字
                        helper.setText(R.id.tv_home_msg_list_content, item.groupMsgSenderName + ": " + "[图片]");

                    }
                    break;
                case 3:
                    //语音消息
                    if (TextUtils.isEmpty(item.groupMsgSenderName)) {
                        helper.setText(R.id.tv_home_msg_list_content, "[语音]");
                    } else {
                        //群聊发的消息多一个名字
                        helper.setText(R.id.tv_home_msg_list_content, item.groupMsgSenderName + ": " + "[语音]");

                    }
                    break;
                case 10:
                    //语音通话
                    helper.setText(R.id.tv_home_msg_list_content, "[语音通话]");
                    break;
                case 11:
                    //视频通话
                    helper.setText(R.id.tv_home_msg_list_content, "[视频通话]");
                    break;
                case 6:
                    //群转让
                    handleTransferMsg(helper, item);
                    break;
                case 7:
                    //新成员加入
                    handleAddMemberMsg(helper, item);
                    break;
                case 8:
                    //移除成员
                    handleDeleteMemberMsg(helper, item);
                    break;
                case 9:
                    //修改群名
                    handleGroupNameMsg(helper, item);
                    break;
                case 12:
                    //签到
                    helper.setText(R.id.tv_home_msg_list_content, "[群签到]");
                    break;
                case 0:
                    helper.setText(R.id.tv_home_msg_list_content, "");
                    break;
                default:
                    //其他消息
                    helper.setText(R.id.tv_home_msg_list_content, "[其他消息]");
                    break;
            }
        }

    }

    /**
     * 群转让
     */
    private void handleTransferMsg(BaseViewHolder helper, ChatRoom item) {
        // Gson returns null for a null or empty string. In that case, and in the checks below, the
        // method returns without setting the preview.
        GroupSystemMsgBean groupSystemMsgBean = gson.fromJson(item.lastMsgContent, GroupSystemMsgBean.class);
        if (groupSystemMsgBean == null) {
            return;
        }
        GroupSystemMsgBean.UserVODTO originalOwner = groupSystemMsgBean.getContactsVO();
        List<GroupSystemMsgBean.UserVODTO> contactsVOS = groupSystemMsgBean.getContactsVOS();
        // Only a transfer that names exactly one new owner is shown, and contactsVO holds the
        // previous owner.
        if (contactsVOS == null || contactsVOS.size() != 1 ) {
            return;
        }
        GroupSystemMsgBean.UserVODTO newOwner = contactsVOS.get(0);
        helper.setText(R.id.tv_home_msg_list_content, originalOwner.getUserName()+ "将群主转让给了" + newOwner.getUserName());
    }

    /**
     * 新成员加入
     */
    private void handleAddMemberMsg(BaseViewHolder helper, ChatRoom item) {
        GroupSystemMsgBean groupSystemMsgBean = gson.fromJson(item.lastMsgContent, GroupSystemMsgBean.class);
        if (groupSystemMsgBean == null) {
            return;
        }
        GroupSystemMsgBean.UserVODTO contactsVO = groupSystemMsgBean.getContactsVO();
        List<GroupSystemMsgBean.UserVODTO> contactsVOS = groupSystemMsgBean.getContactsVOS();
        // For example, inviter A with invitees [B, C] gives A邀请B,C加入了群聊, and a null list gives
        // A邀请加入了群聊.
        StringBuilder addMember = new StringBuilder();
        addMember.append(contactsVO.getUserName());
        addMember.append("邀请");
        if (contactsVOS != null) {
            for (int i = 0; i < contactsVOS.size(); i++) {
                String userName = contactsVOS.get(i).getUserName();
                // The last name is appended without a trailing comma.
                if (i == contactsVOS.size() - 1) {
                    addMember.append(userName);
                } else {
                    addMember.append(userName);
                    addMember.append(",");
                }
            }
        }
        addMember.append("加入了群聊");
        helper.setText(R.id.tv_home_msg_list_content, addMember);
    }

    /**
     * 移除成员(踢出成员)
     */
    private void handleDeleteMemberMsg(BaseViewHolder helper, ChatRoom item) {
        GroupSystemMsgBean groupSystemMsgBean = gson.fromJson(item.lastMsgContent, GroupSystemMsgBean.class);
        if (groupSystemMsgBean == null) {
            return;
        }
        // contactsVO here is the user who did the removal, and the text addresses the viewing user
        // as the one removed.
        helper.setText(R.id.tv_home_msg_list_content, "你被"+groupSystemMsgBean.getContactsVO().getUserName() + "踢出了群聊");
    }

    /**
     * 修改群名
     */
    private void handleGroupNameMsg(BaseViewHolder helper, ChatRoom item) {
        GroupSystemMsgBean groupSystemMsgBean = gson.fromJson(item.lastMsgContent, GroupSystemMsgBean.class);
        if (groupSystemMsgBean == null) {
            return;
        }
        // Shows who renamed the group, and the new name from getGroupName() in quotes.
        helper.setText(R.id.tv_home_msg_list_content, groupSystemMsgBean.getContactsVO().getUserName() + "将群名称修改为\"" + groupSystemMsgBean.getGroupName() + "\"");
    }
}
