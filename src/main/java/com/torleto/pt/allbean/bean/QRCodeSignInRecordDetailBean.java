/*
 * Holds one QR sign-in entry: when it happened and the name of the place, both stored without
 * checks.
 */
package com.torleto.pt.allbean.bean;

/**
 * 一次扫码签到
 */
public class QRCodeSignInRecordDetailBean {

    /**
     * A long that the class never converts or formats.
     */
    private long signTime;
    private String addressName;

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }
}
