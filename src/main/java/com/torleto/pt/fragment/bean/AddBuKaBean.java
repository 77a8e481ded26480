/*
 * Carries four int values, a long and two strings on top of BaseBean, each behind a getter and
 * setter pair that stores or returns the value unchanged, with no checks or conversion.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

public class AddBuKaBean extends BaseBean {
    int groupId;
    int commuting;
    int times;
    int deptId;
    /**
     * The only long field. Any field that is never set keeps the Java default, which is 0 for the
     * numbers and null for the two strings.
     */
    long clockTime;

    String missedReason;
    String deptName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCommuting() {
        return commuting;
    }

    public void setCommuting(int commuting) {
        this.commuting = commuting;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public String getMissedReason() {
        return missedReason;
    }

    public void setMissedReason(String missedReason) {
        this.missedReason = missedReason;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
