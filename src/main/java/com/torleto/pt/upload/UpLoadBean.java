/*
 * Plain holder that pairs a local file url with a FileInfoChat. The FileInfoChat starts as a fresh
 * empty object, so getFileInfoChat returns non-null unless setFileInfoChat is given null.
 */
package com.torleto.pt.upload;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

/**
 * A picked file waiting for upload: its local url and the FileInfoChat that is sent once the
 * remote path is known.
 */
public class UpLoadBean {
    private String url;
    private FileInfoChat fileInfoChat = new FileInfoChat();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FileInfoChat getFileInfoChat() {
        return fileInfoChat;
    }

    public void setFileInfoChat(FileInfoChat fileInfoChat) {
        this.fileInfoChat = fileInfoChat;
    }
}
