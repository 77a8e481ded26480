/*
 * Plain holder for a chat room: its id and type as ints, and its name and groupHead as strings.
 * Each field has only a getter and a setter.
 */
package com.torleto.pt.allbean.bean;

/**
 * 创建（或获取）聊天室的返回
 */
public class CreateRoomResponseBean {

    private int roomId;
    private int roomType;
    private String name;
    private String groupHead;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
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
