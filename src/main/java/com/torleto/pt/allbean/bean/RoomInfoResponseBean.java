/*
 * Holds a room's info response: the room bean, a disturbing flag and a list of user info beans,
 * with plain getters and setters.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 群组信息的返回数据
 */

public class RoomInfoResponseBean {

    private RoomInfoBean chatRoom;
    private boolean disturbing;
    /**
     * The getter returns the stored list itself, not a copy, and null if nothing was set.
     */
    private List<ChatUserInfoBean> contactsVOS;

    public RoomInfoBean getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(RoomInfoBean chatRoom) {
        this.chatRoom = chatRoom;
    }

    public List<ChatUserInfoBean> getContactsVOS() {
        return contactsVOS;
    }

    public void setContactsVOS(List<ChatUserInfoBean> contactsVOS) {
        this.contactsVOS = contactsVOS;
    }

    public boolean isDisturbing() {
        return disturbing;
    }

    public void setDisturbing(boolean disturbing) {
        this.disturbing = disturbing;
    }
}
