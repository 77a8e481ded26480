/*
 * Plain holder for one chat list row: who sent it, when, its send status and type, and a body
 * whose concrete MsgBody subclass carries the content.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 聊天列表里的一条消息：sender 为 "LEFT"（对方）或 "RIGHT"（自己），sentTime 为毫秒
 */
public class ChatMessage {

    private int msgId;
    private String sender;
    private String senderHeadImg;
    private String senderName;
    private long sentTime;
    /**
     * Status and type are reference fields that stay null until set, so readers must handle an
     * unset value.
     */
    private MsgSendStatus sentStatus;
    private MsgType msgType;
    /**
     * Declared as the base MsgBody, so reading text, image or file fields needs a check and a cast
     * to the matching subclass.
     */
    private MsgBody body;
    /**
     * A new message starts unread, since the field defaults to false.
     */
    private boolean read;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderHeadImg() {
        return senderHeadImg;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        this.senderHeadImg = senderHeadImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
