/*
 * Holds the payload of one outgoing chat message: a chat type, the room it targets, given as a
 * room type and a room id, and the content text.
 */
package com.torleto.pt.allbean.bean;

/**
 * 通过 socket 发送的聊天消息（send_chat_event）
 */
public class SendMsgBean {

    private int chatType;
    /**
     * roomType and roomId are separate ints that the class never relates, so a sender must set
     * both; either one reads 0 if skipped.
     */
    private int roomType;
    private int roomId;
    /**
     * The class does not interpret content, so its format depends on the chatType value that was
     * set.
     */
    private String content;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
