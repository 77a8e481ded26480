/*
 * Wraps a list of group chats. Each UserChatRoomVOListDTO holds a room's id, type, name and
 * groupHead, with getters and setters.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 我的群聊：一组聊天室
 */
public class MyGroupChatResponseBean {

    /**
     * Null when never set, so an empty result has to be checked for null as well as for zero size.
     */
    private List<UserChatRoomVOListDTO> userChatRoomVOList;

    public List<UserChatRoomVOListDTO> getUserChatRoomVOList() {
        return userChatRoomVOList;
    }

    public void setUserChatRoomVOList(List<UserChatRoomVOListDTO> userChatRoomVOList) {
        this.userChatRoomVOList = userChatRoomVOList;
    }

    /**
     * 一个群聊
     */
    public static class UserChatRoomVOListDTO {

        private int roomId;
        private int type;
        private String name;
        private String groupHead;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public void setGroupHead(String groupHead) {
            this.groupHead = groupHead;
        }
    }
}
