/*
 * Holds one row of the conversation list, keyed by the pair creatorId and roomId. Each signed-in
 * user therefore keeps their own copy of a room, with its last message, unread count and pin and
 * mute flags.
 */
package com.torleto.pt.db;

import androidx.room.Entity;

/**
 * 本地的聊天房间：每个登录用户（creatorId）各自一份
 */
@Entity(primaryKeys = {"creatorId", "roomId"})
public class ChatRoom {

    public int creatorId;//所属用户id
    public int roomId;//房间id
    public int roomType;//房间类型
    public String icon;//房间头像
    public String name;//房间名称
    public String remarkName;//备注名
    public String groupMsgSenderName;//群里最后一条消息的发送者
    public String lastMsgContent;//最后一条消息
    public int lastMsgType;//最后一条消息的类型
    public long lastMsgDate;//最后一条消息的时间
    public int unreadNum;//未读数
    public boolean isTop;//是否置顶
    public boolean isShield;//是否免打扰
}
