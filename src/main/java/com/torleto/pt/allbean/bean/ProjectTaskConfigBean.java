/*
 * Holds one configured task type as an id, a display name and an int taskType code, each read and
 * written through plain accessors.
 */
package com.torleto.pt.allbean.bean;

/**
 * A task type of the project; taskType 2 tracks a completion rate.
 */
public class ProjectTaskConfigBean {
    private int id;
    private String name;
    /**
     * Stored as a raw int with no range check, so any code that is set comes back unchanged and an
     * unset one reads as 0.
     */
    private int taskType;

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

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
