/*
 * Pairs one user with that user's sign-in detail records and a separate count. Nothing here ties
 * num to the size of userSignIns.
 */
package com.torleto.pt.allbean.bean;

import com.torleto.pt.dept.bean.DeptBean;

import java.util.List;

/**
 * 每个人的签到记录
 */

public class GroupSignInRecordListBean {
    //    签到次数
    private int num;
    private DeptBean.UserVO userVO;
    /**
     * Returned as stored, not copied, so changes made through the getter affect this bean.
     */
    private List<GroupSignInRecordDetailBean> userSignIns;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public DeptBean.UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(DeptBean.UserVO userVO) {
        this.userVO = userVO;
    }

    public List<GroupSignInRecordDetailBean> getUserSignIns() {
        return userSignIns;
    }

    public void setUserSignIns(List<GroupSignInRecordDetailBean> userSignIns) {
        this.userSignIns = userSignIns;
    }
}
