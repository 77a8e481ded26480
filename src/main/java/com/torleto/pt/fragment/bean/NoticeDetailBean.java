/*
 * Holds one notice as shown to a reader: title, company, send time, content, two int setting codes
 * and the list of readers. All are stored and returned unchanged by plain accessors.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * getNoticeInfoById. otherSet 1 confirms on open, 2 by button; readStatus 1 unread, 2 read.
 */
public class NoticeDetailBean {
    private String title;
    private String companyName;
    /**
     * A raw long with no formatting or time zone applied here. An unset value reads as 0.
     */
    private long sendTime;
    private String content;
    /**
     * otherSet and readStatus are independent ints. An unset value of either reads as 0, which
     * matches neither listed code, so branching on them needs a default case.
     */
    private int otherSet;
    private int readStatus;
    /**
     * Null when absent, with the list reference kept as passed. Its element type extends BaseBean,
     * while the outer notice type does not.
     */
    private List<ReadUserListBean> readUserList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOtherSet() {
        return otherSet;
    }

    public void setOtherSet(int otherSet) {
        this.otherSet = otherSet;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public List<ReadUserListBean> getReadUserList() {
        return readUserList;
    }

    public void setReadUserList(List<ReadUserListBean> readUserList) {
        this.readUserList = readUserList;
    }

    /**
     * A person who has read the notice.
     */
    public static class ReadUserListBean extends BaseBean {
        private String userName;
        private String icon;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
