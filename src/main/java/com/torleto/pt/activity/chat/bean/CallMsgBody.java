/*
 * Call record payload, a MsgBody subtype holding one free-text content string.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 音视频通话消息体
 */
public class CallMsgBody extends MsgBody {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
