/*
 * Groups one day's sign-in detail records under a date kept as text, as a plain mutable holder.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 某一天的记录
 */

public class GroupSignInPersonalRecordListBean {
    /**
     * A String here, whereas QRCodeSignInRecordBean keeps its date as a long.
     */
    private String date;
    private List<GroupSignInRecordDetailBean> userSignIns;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<GroupSignInRecordDetailBean> getUserSignIns() {
        return userSignIns;
    }

    public void setUserSignIns(List<GroupSignInRecordDetailBean> userSignIns) {
        this.userSignIns = userSignIns;
    }
}
