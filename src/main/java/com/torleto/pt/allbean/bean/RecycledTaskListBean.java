/*
 * Wraps one page of recycle bin entries: the pages count plus the records list, which keeps the
 * order it was given and may be null or empty.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * One page of task/getRecoverTasks.
 */
public class RecycledTaskListBean {
    private int pages;
    private List<RecycledTaskItemBean> records;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<RecycledTaskItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecycledTaskItemBean> records) {
        this.records = records;
    }
}
