/*
 * Holds one user found by a phone search: id, name, phone, icon, position and a friend flag.
 * Callers read friend to choose between showing the user as an existing contact and offering to
 * add them.
 */
package com.torleto.pt.allbean.bean;

/**
 * 按手机号搜索用户的结果；friend 表示已是好友
 */
public class SearchExternalFriendResultBean {

    private int userId;
    private String userName;
    /**
     * Kept as a String, so leading zeros and any plus sign survive exactly as they were set.
     */
    private String phone;
    private String icon;
    private String position;
    /**
     * A primitive boolean, so it reads false when never set; a missing flag therefore looks the
     * same as "not a friend".
     */
    private boolean friend;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
