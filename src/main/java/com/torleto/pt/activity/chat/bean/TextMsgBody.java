/*
 * Text message payload holding the message string exactly as stored.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 文本消息体
 */
public class TextMsgBody extends MsgBody {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
