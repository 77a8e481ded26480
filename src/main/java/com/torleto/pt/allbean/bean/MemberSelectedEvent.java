/*
 * Event object that carries a list of selected users together with an int type. The type is meant
 * to be matched against the TYPE_ constants, which run from 1 to 7.
 */
package com.torleto.pt.allbean.bean;

import com.torleto.pt.dept.bean.DeptBean;

import java.util.List;

/**
 * 选择完成员之后传递的事件参数
 */
public class MemberSelectedEvent {

    public static final int TYPE_CHAT_INFO = 1;
    public static final int TYPE_MAIN = 2 ;

    public static final int TYPE_PROJECT_SETTING = 3;

    public static final int TYPE_TASK_EXECUTOR = 4;

    public static final int TYPE_TASK_PARTICIPATOR = 5;

    public static final int TYPE_TASK_DETAIL_EXECUTOR = 6;

    public static final int TYPE_TASK_DETAIL_PARTICIPATOR = 7;

    /**
     * Defaults to 0, which matches none of the constants, until setType is called.
     */
    private int type ;
    private List<DeptBean.UserVO> members;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DeptBean.UserVO> getMembers() {
        return members;
    }

    public void setMembers(List<DeptBean.UserVO> members) {
        this.members = members;
    }
}
