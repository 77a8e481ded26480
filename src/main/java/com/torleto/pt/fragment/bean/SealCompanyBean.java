/*
 * Holds one seal group as an int id and a display name, both stored and returned unchanged. An
 * unset id reads as 0 and an unset name as null.
 */
package com.torleto.pt.fragment.bean;

/**
 * A seal group (company) from sealGroupList.
 */
public class SealCompanyBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
