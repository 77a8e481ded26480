/*
 * A plain holder for one business-trip application: its type, linked project, route, start and end
 * times, duration, reason, remark and department. Only accessors are defined. Nothing here checks
 * that endTime follows startTime or computes duration from them.
 */
package com.torleto.pt.fragment.bean;

/**
 * Business-trip application (module 10) as read back from a flow's object.
 */
public class AddChuCaiBean {
    /**
     * An int that reads 0 until set, with no range check.
     */
    private int travelType;
    /**
     * projectId and projectName are stored independently: setting one never updates the other.
     */
    private int projectId;
    private String projectName;
    private String startingPoint;
    private String destination;
    /**
     * startTime and endTime are longs that read 0 until set. No unit or ordering is enforced here.
     */
    private long startTime;
    private long endTime;
    /**
     * A separate String, not derived from startTime and endTime, so it can disagree with them.
     */
    private String duration;
    private String travelReason;
    private String remark;
    /**
     * deptId reads 0 until set, and deptName is stored separately without being kept in step with
     * it.
     */
    private int deptId;
    private String deptName;

    public int getTravelType() {
        return travelType;
    }

    public void setTravelType(int travelType) {
        this.travelType = travelType;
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

    public String getStartingPoint() {
        return startingPoint;
    }

    public void setStartingPoint(String startingPoint) {
        this.startingPoint = startingPoint;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

    public String getTravelReason() {
        return travelReason;
    }

    public void setTravelReason(String travelReason) {
        this.travelReason = travelReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
