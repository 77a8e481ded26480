/*
 * Holds one resignation application as mutable fields behind plain getters and setters, with no
 * checks or derived values.
 */
package com.torleto.pt.fragment.bean;

/**
 * Resignation application (module 13) as read back from a flow's object.
 */
public class AddLiZhiBean {
    private long entryTime;
    /**
     * Not compared with entryTime, so a quitTime before it is stored as given. Both longs read 0
     * until set.
     */
    private long quitTime;
    private String quitReason;
    /**
     * deptId is 0 until set while deptName stays null.
     */
    private int deptId;
    private String deptName;

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }

    public long getQuitTime() {
        return quitTime;
    }

    public void setQuitTime(long quitTime) {
        this.quitTime = quitTime;
    }

    public String getQuitReason() {
        return quitReason;
    }

    public void setQuitReason(String quitReason) {
        this.quitReason = quitReason;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
