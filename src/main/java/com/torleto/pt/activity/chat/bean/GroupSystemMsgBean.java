/*
 * Group notice parsed from a message's JSON content. type selects the action, the operator is in
 * contactsVO, the affected members are in contactsVOS, and a new name is in groupName.
 */
package com.torleto.pt.activity.chat.bean;

import java.util.List;

/**
 * 群系统消息（以 JSON 存为消息内容）：type 1 添加成员，3 修改群名，4 转让群主；contactsVO 为操作人，contactsVOS 为对象
 */
public class GroupSystemMsgBean {

    /**
     * Values other than those listed are not rejected here, and the value is 0 when never set.
     */
    private int type;
    private UserVODTO contactsVO;
    /**
     * Null when never set, so readers cannot assume a list is present.
     */
    private List<UserVODTO> contactsVOS;
    private String groupName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserVODTO getContactsVO() {
        return contactsVO;
    }

    public void setContactsVO(UserVODTO contactsVO) {
        this.contactsVO = contactsVO;
    }

    public List<UserVODTO> getContactsVOS() {
        return contactsVOS;
    }

    public void setContactsVOS(List<UserVODTO> contactsVOS) {
        this.contactsVOS = contactsVOS;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 成员：id 与名称
     */
    public static class UserVODTO {

        private int userId;
        private String userName;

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
    }
}
