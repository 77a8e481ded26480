/*
 * Check-in message payload. content keeps the whole check-in JSON as one string, to be parsed when
 * shown.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 群签到消息体：GroupSignInBean 的 JSON
 */
public class GroupSignInMsgBody extends MsgBody {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
