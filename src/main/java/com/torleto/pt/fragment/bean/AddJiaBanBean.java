/*
 * Holds one overtime application as mutable fields behind plain getters and setters that neither
 * check nor derive anything. duration is stored as its own string, so it is never computed from
 * startTime and endTime and can disagree with them if only one side is updated.
 */
package com.torleto.pt.fragment.bean;

/**
 * Overtime application (module 7) as read back from a flow's object.
 */
public class AddJiaBanBean {
    /**
     * overtimeType, projectId and deptId are ints that read 0 until set, so an unset value looks
     * the same as a stored zero.
     */
    private int overtimeType;
    private int projectId;
    private String projectName;
    /**
     * Nothing orders the two times: an endTime earlier than startTime is stored as given.
     */
    private long startTime;
    private long endTime;
    private String duration;
    private String overtimeReason;
    private int deptId;
    private String deptName;

    public int getOvertimeType() {
        return overtimeType;
    }

    public void setOvertimeType(int overtimeType) {
        this.overtimeType = overtimeType;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOvertimeReason() {
        return overtimeReason;
    }

    public void setOvertimeReason(String overtimeReason) {
        this.overtimeReason = overtimeReason;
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
