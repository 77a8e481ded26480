/*
 * Wraps one page of task rows: records keeps the rows in the order they were set, with the pages
 * count beside them. Nothing is checked, so records may be null or empty.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * One page of tasks.
 */
public class ProjectTaskListBean {
    private int pages;
    private List<ProjectTaskItemBean> records;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ProjectTaskItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<ProjectTaskItemBean> records) {
        this.records = records;
    }
}
