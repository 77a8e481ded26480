/*
 * Holds one outing application as mutable fields behind plain getters and setters, with no checks
 * or derived values.
 */
package com.torleto.pt.fragment.bean;

/**
 * Outing application (module 8) as read back from a flow's object.
 */
public class AddWaiChuBean {
    /**
     * The two times are not compared, so any order is kept.
     */
    private long startTime;
    private long endTime;
    /**
     * A string kept apart from startTime and endTime. It is never computed from them, so the three
     * can disagree if only some are set.
     */
    private String duration;
    private String outReason;
    /**
     * deptId is 0 until set and deptName is null.
     */
    private int deptId;
    private String deptName;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOutReason() {
        return outReason;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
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
