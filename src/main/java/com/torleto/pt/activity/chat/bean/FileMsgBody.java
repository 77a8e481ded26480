/*
 * File message payload: remote URL, display name, size and local copy path.
 */
package com.torleto.pt.activity.chat.bean;

/**
 * 文件消息体：remoteUrl 为 "error" 表示上传失败，localPath 为空表示未下载
 */
public class FileMsgBody extends MsgBody {

    /**
     * May hold the literal text error instead of a URL, so code that opens it must compare against
     * that value first.
     */
    private String remoteUrl;
    private String displayName;
    private long size;
    private String localPath;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
