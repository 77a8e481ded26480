/*
 * Attachment metadata as a BaseBean: name, byte size, path or URL, and suffix. Each is set
 * separately, and nothing keeps them consistent.
 */
package com.torleto.pt.activity.chat.bean;

import com.torleto.pt.base.BaseBean;

/**
 * 附件信息：文件名、大小（字节）、路径或 URL、后缀；随表单以 JSON 发送
 */
public class FileInfoChat extends BaseBean {

    private String fileName;
    private long fileSize;
    private String filePath;
    /**
     * The suffix is stored on its own and is not derived from fileName, so callers must set both.
     */
    private String fileSuffix;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }
}
