/*
 * Holds an expense type as an int id and a display name, each with a getter and a setter.
 */
package com.torleto.pt.allbean.bean;

/**
 * An expense type from project/expenseTypeList.
 */
public class FeeTypeListSelectBean {
    private int id;
    private String expenseName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }
}
