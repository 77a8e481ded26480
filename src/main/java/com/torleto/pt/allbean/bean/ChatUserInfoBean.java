/*
 * Plain holder for one chat user: numeric id, name, icon and remark name. It also has a checked
 * flag, which belongs to the member list's selection rather than to the user. MsgBean uses this
 * type for both the sender and the receiver.
 */
package com.torleto.pt.allbean.bean;

/**
 * 聊天室成员 / 消息收发人；checked 为成员列表中的勾选状态
 */
public class ChatUserInfoBean {

    private int userId;
    private String userName;
    private String icon;
    private String remarkName;
    private boolean checked;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
