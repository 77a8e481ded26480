/*
 * Video message payload. The thumbnail address lives in extra, separate from remoteUrl for the
 * video itself, and size is a byte count that is not checked here.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 视频消息体：extra 为缩略图地址，size 为字节数
 */
public class VideoMsgBody extends MsgBody {

    private String extra;
    private String remoteUrl;
    private long size;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
