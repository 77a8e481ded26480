/*
 * Holds a total count and a list of per-person sign-in statistics, as a plain mutable holder.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 每个人的总签到统计记录
 */

public class SignInStatisticsListBean {
    //    总人数
    private int num;
    /**
     * Stored apart from num, so nothing here ties the count to this list's size.
     */
    private List<SignInStatisticsBean> userSignIns;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<SignInStatisticsBean> getUserSignIns() {
        return userSignIns;
    }

    public void setUserSignIns(List<SignInStatisticsBean> userSignIns) {
        this.userSignIns = userSignIns;
    }
}
