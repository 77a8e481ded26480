/*
 * Holds one file found by SelectFileFragment. The scan fills in its name, absolute path and size
 * in bytes from File.length, and tapping its row flips checked.
 */
package com.torleto.pt.fileselector;

import com.torleto.pt.base.BaseBean;

/**
 * A file found on the device for the file picker.
 */
public class FileItem extends BaseBean {
    private String name;
    private String path;
    private long fileSize;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
