/*
 * Plain holder for one project row in a list. It has the project id and a task id, the user's
 * power codes, and text fields: name, brief, type name and filing details.
 */
package com.torleto.pt.allbean.bean;

import java.util.ArrayList;

/**
 * One project in project/projectList; power holds the user's power codes.
 */
public class ProjectItemBean {
    private int id;
    private String projectName;
    private int taskId;
    /**
     * An ArrayList of boxed Integer codes, so power.contains(code) compares by value. The list is
     * null when never set.
     */
    private ArrayList<Integer> power;
    private String projectBrief;
    private int projectPublicity;
    private String projectTypeName;
    private String filingPerson;
    /**
     * A long date, 0 when never set, while filingPerson stays null.
     */
    private long filingDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public ArrayList<Integer> getPower() {
        return power;
    }

    public void setPower(ArrayList<Integer> power) {
        this.power = power;
    }

    public String getProjectBrief() {
        return projectBrief;
    }

    public void setProjectBrief(String projectBrief) {
        this.projectBrief = projectBrief;
    }

    public int getProjectPublicity() {
        return projectPublicity;
    }

    public void setProjectPublicity(int projectPublicity) {
        this.projectPublicity = projectPublicity;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public String getFilingPerson() {
        return filingPerson;
    }

    public void setFilingPerson(String filingPerson) {
        this.filingPerson = filingPerson;
    }

    public long getFilingDate() {
        return filingDate;
    }

    public void setFilingDate(long filingDate) {
        this.filingDate = filingDate;
    }
}
