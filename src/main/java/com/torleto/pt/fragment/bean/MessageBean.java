/*
 * Holds one message category row: an int type code, content text, a long time value and an unread
 * count, each stored and returned unchanged.
 */
package com.torleto.pt.fragment.bean;

/**
 * One system-message category from msg/all; type picks the assistant.
 */
public class MessageBean {
    private int type;
    private String content;
    private long time;
    /**
     * A plain int with no lower bound enforced. An unset count reads as 0.
     */
    private int unReadMsgNums;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadMsgNums() {
        return unReadMsgNums;
    }

    public void setUnReadMsgNums(int unReadMsgNums) {
        this.unReadMsgNums = unReadMsgNums;
    }
}
