/*
 * Plain data holder for one car application. It has departure and return times, a duration counted
 * in the unit that its unit field names, destination, personnel and reason, and the department by
 * id and name. Each field has only a getter and a setter.
 */
package com.torleto.pt.allbean.bean;

/**
 * Car application (module 28) as read back from a flow's object; unit 1 hours, 2 days.
 */
public class CarApplyDetailBean {
    /**
     * Times are held as long values. Like every field here, they stay at 0 or null when never set.
     */
    private long departureTime;
    private long returnTime;
    /**
     * A double, so fractional amounts such as 1.5 fit. Read it together with unit: 3 with unit 2
     * is three days.
     */
    private double duration;
    private int unit;
    private String destination;
    private String personnel;
    private String carReason;
    private int deptId;
    private String deptName;

    public long getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(long returnTime) {
        this.returnTime = returnTime;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getPersonnel() {
        return personnel;
    }

    public void setPersonnel(String personnel) {
        this.personnel = personnel;
    }

    public String getCarReason() {
        return carReason;
    }

    public void setCarReason(String carReason) {
        this.carReason = carReason;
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
