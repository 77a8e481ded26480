/*
 * Holds one of today's check-in records as plain fields with getters and setters. The type decides
 * which of deviceName and address is meaningful, and the other one may be null.
 */
package com.torleto.pt.activity.kaoqin.fragment.bean;

/**
 * 当天的一条打卡记录：type 1 为考勤机打卡（显示 deviceName），否则显示地址
 */
public class TodayInfoBean {

    private long clockTime;
    private int type;
    private String deviceName;
    private String address;

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
