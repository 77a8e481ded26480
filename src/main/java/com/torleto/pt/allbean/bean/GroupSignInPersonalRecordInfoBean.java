/*
 * Pairs a count with a list of GroupSignInPersonalRecordListBean entries. num is its own field and
 * is not computed from the size of the list.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 某人一个月的群签到：次数与按天的记录
 */
public class GroupSignInPersonalRecordInfoBean {

    private int num;
    private List<GroupSignInPersonalRecordListBean> appSignInVOS;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<GroupSignInPersonalRecordListBean> getAppSignInVOS() {
        return appSignInVOS;
    }

    public void setAppSignInVOS(List<GroupSignInPersonalRecordListBean> appSignInVOS) {
        this.appSignInVOS = appSignInVOS;
    }
}
