/*
 * Holds a department, an attachment list, report text and two long values on top of BaseBean, each
 * behind a getter and setter pair that passes values through unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.base.BaseBean;

import java.util.List;

public class AddZhuanZhengBean extends BaseBean {
    private int deptId;
    private List<FileInfoChat> listEnclosure;
    private String deptName;
    /**
     * Unlike the three private fields above, these three have package access, so classes in the
     * same package can read or change them without the accessors.
     */
    long entryTime;
    String workReport;
    long regularTime;

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean. It is
     * null until a list is set.
     */
    public List<FileInfoChat> getListEnclosure() {
        return listEnclosure;
    }

    public void setListEnclosure(List<FileInfoChat> listEnclosure) {
        this.listEnclosure = listEnclosure;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getWorkReport() {
        return workReport;
    }

    public void setWorkReport(String workReport) {
        this.workReport = workReport;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }

    public long getRegularTime() {
        return regularTime;
    }

    public void setRegularTime(long regularTime) {
        this.regularTime = regularTime;
    }
}
