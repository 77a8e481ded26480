/*
 * Holds one field sign-in record: time, address, target, remark, and pictures. Every value is
 * stored exactly as set, with no parsing.
 */
package com.torleto.pt.allbean.bean;

/**
 * 一次外勤签到：picture 为图片 URL 的 JSON 数组
 */
public class SignInStatisticsBean {

    /**
     * A long that the class never converts.
     */
    private long createTime;
    private String address;
    private String target;
    private String remark;
    /**
     * Stays an unparsed String, so any reader must decode the array itself and handle a null or
     * malformed value before it gets image URLs.
     */
    private String picture;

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

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
