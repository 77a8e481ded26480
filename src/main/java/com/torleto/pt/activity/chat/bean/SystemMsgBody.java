/*
 * System message payload. content is either plain notice text or GroupSystemMsgBean JSON, so
 * readers must tell the two apart.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 系统消息体：撤回提示或群系统消息的 JSON（GroupSystemMsgBean）
 */
public class SystemMsgBody extends MsgBody {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
