/*
 * Holds one page's ProjectItemBean records together with an int pages value. When never set, the
 * list is null and pages is 0.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * One page of project/projectList.
 */
public class ProjectListBean {
    private int pages;
    private List<ProjectItemBean> records;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<ProjectItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<ProjectItemBean> records) {
        this.records = records;
    }
}
