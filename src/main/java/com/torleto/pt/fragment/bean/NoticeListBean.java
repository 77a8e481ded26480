/*
 * Holds one page of notices. Each row has an int id, a title and a long creation time, with
 * accessors that store and return values unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * One page of getNoticeList.
 */
public class NoticeListBean {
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
     * One notice row.
     */
    public static class RecordsBean extends BaseBean {
        /**
         * An int, so an unset id reads as 0 rather than null.
         */
        private int id;
        private String title;
        private long createTime;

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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
