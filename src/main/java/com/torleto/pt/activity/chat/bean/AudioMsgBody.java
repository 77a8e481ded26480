/*
 * Voice message payload, a MsgBody subtype with plain getters and setters. Nothing here checks
 * that duration is positive or that fileUrl is set.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 语音消息体：文件路径或 URL，时长（秒）
 */
public class AudioMsgBody extends MsgBody {

    private String fileUrl;
    private long duration;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
