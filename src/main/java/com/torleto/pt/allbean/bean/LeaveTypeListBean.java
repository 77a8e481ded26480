/*
 * Holds a leave type's id, name and unit as plain fields with getters and setters.
 */
package com.torleto.pt.allbean.bean;

/**
 * A leave type; unit 1 counts hours, otherwise days.
 */
public class LeaveTypeListBean {
    private int id;
    private String name;
    /**
     * Any value other than 1 counts as days, so a unit left at 0 also means days.
     */
    private int unit;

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

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
