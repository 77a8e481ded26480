/*
 * Describes one chat room by id, type code, owner, name, head image, and company, all as plain
 * accessor pairs with no checks.
 */
package com.torleto.pt.allbean.bean;

/**
 * 聊天室信息：type 1 单聊，2 群聊，3 公司，4 部门，5 项目
 */
public class RoomInfoBean {

    private int id;
    /**
     * Kept as a raw int; values outside the documented set are stored unchanged, and an unset one
     * reads as 0.
     */
    private int type;
    /**
     * Stored as an int and never checked against any member list here.
     */
    private int groupOwner;
    private String name;
    private String groupHead;
    /**
     * Reads 0 when never set.
     */
    private int companyId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(int groupOwner) {
        this.groupOwner = groupOwner;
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

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
