/*
 * Plain holder for one sign-in: when it was made, the address, a health-condition text, two yes/no
 * answers about risk areas and confirmed cases, and a remark.
 */
package com.torleto.pt.allbean.bean;

/**
 * 一次群签到
 */
public class GroupSignInRecordDetailBean {

    /**
     * A long timestamp, 0 when never set.
     */
    private long createTime;
    private String address;
    private String healthCondition;
    /**
     * Booleans default to false, so an answer that was never set reads the same as no.
     */
    private boolean riskAreas;
    private boolean confirmedCase;
    private String remark;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHealthCondition() {
        return healthCondition;
    }

    public void setHealthCondition(String healthCondition) {
        this.healthCondition = healthCondition;
    }

    public boolean isRiskAreas() {
        return riskAreas;
    }

    public void setRiskAreas(boolean riskAreas) {
        this.riskAreas = riskAreas;
    }

    public boolean isConfirmedCase() {
        return confirmedCase;
    }

    public void setConfirmedCase(boolean confirmedCase) {
        this.confirmedCase = confirmedCase;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
