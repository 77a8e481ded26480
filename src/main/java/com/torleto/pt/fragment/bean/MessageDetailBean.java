/*
 * Holds one page of system messages. The outer object holds only the records list. Each record
 * carries an id, title, body type code, read status, creation time, owning company and a
 * SystemMsgObjectBean payload, all stored and returned unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.allbean.bean.SystemMsgObjectBean;

import java.util.List;

/**
 * One page of msg/page.
 */
public class MessageDetailBean {
    /**
     * Null when the page had no records field. The setter keeps the passed list reference.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One system message; status 2 means read.
     */
    public static class RecordsBean {
        /**
         * Unlike the row types in FlowBean and NoticeListBean, this record does not extend
         * BaseBean, so code typed against BaseBean cannot take it.
         */
        private int id;
        private String title;
        private int bodyType;
        /**
         * An unset status reads as 0, not 2, so a check against 2 counts an absent status as
         * unread.
         */
        private int status;
        private long createTime;
        private int companyId;
        private String companyName;
        /**
         * The payload is typed, unlike FlowDetailBean's Object field, so no cast is needed. It is
         * null when absent.
         */
        private SystemMsgObjectBean object;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getBodyType() {
            return bodyType;
        }

        public void setBodyType(int bodyType) {
            this.bodyType = bodyType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public SystemMsgObjectBean getObject() {
            return object;
        }

        public void setObject(SystemMsgObjectBean object) {
            this.object = object;
        }
    }
}
