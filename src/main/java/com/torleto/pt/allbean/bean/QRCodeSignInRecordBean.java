/*
 * Holds one day's sign-in detail records under a long date value, as a plain mutable holder.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 某一天的签到记录
 */

public class QRCodeSignInRecordBean {
    private long date;
    /**
     * Returned as stored, not copied; null until set.
     */
    private List<QRCodeSignInRecordDetailBean> result;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<QRCodeSignInRecordDetailBean> getResult() {
        return result;
    }

    public void setResult(List<QRCodeSignInRecordDetailBean> result) {
        this.result = result;
    }
}
