/*
 * Holds one page of approval rows. The outer object carries only the records list. Each row holds
 * a flow id, module name, starter name and photo, start time and a status code, all stored and
 * returned unchanged by plain accessors.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * One page of getUserFlowList.
 */
public class FlowBean {
    /**
     * Null when the page carried no records field, so iterating it needs a null check. The setter
     * keeps the passed list reference rather than a copy.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One approval row; status 1..5 indexes the list's state labels.
     */
    public static class RecordsBean extends BaseBean {
        private int flowId;
        private String moduleName;
        private String startUserName;
        private String startUserPhoto;
        private long startTime;
        /**
         * No range check is made here. An unset status reads as 0, which lies outside 1..5, so any
         * label lookup keyed on it must guard that case.
         */
        private int status;

        public int getFlowId() {
            return flowId;
        }

        public void setFlowId(int flowId) {
            this.flowId = flowId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getStartUserName() {
            return startUserName;
        }

        public void setStartUserName(String startUserName) {
            this.startUserName = startUserName;
        }

        public String getStartUserPhoto() {
            return startUserPhoto;
        }

        public void setStartUserPhoto(String startUserPhoto) {
            this.startUserPhoto = startUserPhoto;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
