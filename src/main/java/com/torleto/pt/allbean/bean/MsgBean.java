/*
 * Plain holder for one chat message event. It has int ids and types for the message and its room,
 * the content and send time, and the room's name and groupHead. The sender and receiver are
 * ChatUserInfoBean objects. The class has no behaviour; callers read everything through the
 * getters.
 */
package com.torleto.pt.allbean.bean;

/**
 * socket 收到的聊天消息（receive_chat_event / 撤回事件）
 */
public class MsgBean {

    private int chatId;
    private int roomId;
    private int roomType;
    private int chatType;
    private String content;
    /**
     * A long, so it can hold a millisecond timestamp beyond the int range.
     */
    private long sendTime;
    private String groupHead;
    private String name;
    /**
     * Either user object is null when never set, so reading a name from it needs a null check
     * first.
     */
    private ChatUserInfoBean senderVO;
    private ChatUserInfoBean receiverVO;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getGroupHead() {
        return groupHead;
    }

    public void setGroupHead(String groupHead) {
        this.groupHead = groupHead;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatUserInfoBean getSenderVO() {
        return senderVO;
    }

    public void setSenderVO(ChatUserInfoBean senderVO) {
        this.senderVO = senderVO;
    }

    public ChatUserInfoBean getReceiverVO() {
        return receiverVO;
    }

    public void setReceiverVO(ChatUserInfoBean receiverVO) {
        this.receiverVO = receiverVO;
    }
}
