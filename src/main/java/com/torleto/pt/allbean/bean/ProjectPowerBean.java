/*
 * Holds one project role for a selectable list: an id, a display name and a choose flag, which
 * only changes through setChoose and reads false until set.
 */
package com.torleto.pt.allbean.bean;

/**
 * A project role from projectRoleList; choose marks the member's roles.
 */
public class ProjectPowerBean {
    private int id;
    private String name;
    private boolean choose;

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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
