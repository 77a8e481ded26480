/*
 * Holds one entry of the recycle bin list: the task's id, title, project link, visibility and the
 * role and power codes attached to it, all as plain accessor pairs with no checks.
 */
package com.torleto.pt.allbean.bean;

import java.util.ArrayList;

/**
 * A task or task group in the recycle bin.
 */
public class RecycledTaskItemBean {
    private int id;
    private String title;
    /**
     * An int flag; it reads 0 when never set, and nothing ties it to projectId.
     */
    private int isProjectTask;
    private int projectId;
    private String projectName;
    private int taskVisible;
    /**
     * Named taskRole and userPower here, unlike roles and userPowers in ProjectTaskItemBean, so
     * code shared between the two row types has to map the names. Both setters take a concrete
     * ArrayList.
     */
    private ArrayList<Integer> taskRole;
    private ArrayList<Integer> userPower;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsProjectTask() {
        return isProjectTask;
    }

    public void setIsProjectTask(int isProjectTask) {
        this.isProjectTask = isProjectTask;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getTaskVisible() {
        return taskVisible;
    }

    public void setTaskVisible(int taskVisible) {
        this.taskVisible = taskVisible;
    }

    public ArrayList<Integer> getTaskRole() {
        return taskRole;
    }

    public void setTaskRole(ArrayList<Integer> taskRole) {
        this.taskRole = taskRole;
    }

    public ArrayList<Integer> getUserPower() {
        return userPower;
    }

    public void setUserPower(ArrayList<Integer> userPower) {
        this.userPower = userPower;
    }
}
