/*
 * Plain holder pairing a department's integer id with its deptName, filled through setters and
 * read back unchanged through getters, with no validation.
 */
package com.torleto.pt.fragment.bean;

/**
 * One of the user's departments from getUserCompanyDept.
 */
public class UserCompanyDeptBean {
    private int id;
    private String deptName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
