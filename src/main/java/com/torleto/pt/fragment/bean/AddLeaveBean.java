/*
 * Holds one leave application as mutable fields behind plain getters and setters, with no checks
 * or derived values.
 */
package com.torleto.pt.fragment.bean;

/**
 * Leave application (module 6) as read back from a flow's object.
 */
public class AddLeaveBean {
    /**
     * leaveType and leaveTypeName are set independently, so nothing keeps the name matching the
     * code. The int reads 0 until set.
     */
    private int leaveType;
    private String leaveTypeName;
    /**
     * Nothing requires endTime to follow startTime; either order is stored.
     */
    private long startTime;
    private long endTime;
    /**
     * unit and duration are stored as given. duration is a string and is never computed from the
     * two times or from unit.
     */
    private int unit;
    private String duration;
    private String leaveReason;
    /**
     * deptId reads 0 until set, the same as a stored zero, while deptName stays null.
     */
    private int deptId;
    private String deptName;

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }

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

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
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
