/*
 * Summary of one day's group sign-ins. It holds separate counts for members who signed in and
 * members who did not, the list of users without a sign-in, and per-member record entries. The
 * counts are plain fields, and nothing in this class keeps them in step with the sizes of the
 * lists.
 */
package com.torleto.pt.allbean.bean;

import com.torleto.pt.dept.bean.DeptBean;

import java.util.List;

/**
 * 某一天群组成员的签到记录
 */

public class GroupSignInRecordBean {
    //    已签到人数
    private int signInNum;
    //    未签到人数
    private int notSignInNum;
    //    未签到人员
    private List<DeptBean.UserVO> notSignUsers;
    /**
     * Each entry pairs one user with that user's sign-in details; the getter returns the stored
     * list itself, or null if it was never set.
     */
    private List<GroupSignInRecordListBean> signInAppVOS;

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public int getNotSignInNum() {
        return notSignInNum;
    }

    public void setNotSignInNum(int notSignInNum) {
        this.notSignInNum = notSignInNum;
    }

    public List<DeptBean.UserVO> getNotSignUsers() {
        return notSignUsers;
    }

    public void setNotSignUsers(List<DeptBean.UserVO> notSignUsers) {
        this.notSignUsers = notSignUsers;
    }

    public List<GroupSignInRecordListBean> getSignInAppVOS() {
        return signInAppVOS;
    }

    public void setSignInAppVOS(List<GroupSignInRecordListBean> signInAppVOS) {
        this.signInAppVOS = signInAppVOS;
    }
}
