/*
 * Holds one int id with a getter and a setter; the id is 0 until set.
 */
package com.torleto.pt.allbean.bean;

/**
 * Reply of task/addTask: the new task (group) id.
 */
public class CreateProjectTaskBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
