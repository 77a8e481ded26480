/*
 * Holds one task row as it appears in a task list page and as a child inside
 * ProjectTaskDetailBean. It carries the task's own state, its project link, its executor, counts
 * of child tasks and the caller's role and power codes. Every field is a plain accessor pair with
 * no checks or derived values, so any combining or range checking happens in the code that reads
 * the row.
 */
package com.torleto.pt.allbean.bean;

import java.util.ArrayList;

/**
 * One task row. status 1..3: not started, in progress, done.
 */
public class ProjectTaskItemBean {
    private int id;
    private String title;
    /**
     * An int flag rather than a boolean; it reads 0 when never set.
     */
    private int isProjectTask;
    /**
     * projectId and projectName are set independently, and nothing here keeps them consistent with
     * each other or with isProjectTask.
     */
    private int projectId;
    private String projectName;
    private int status;
    private int taskVisible;
    /**
     * endTime and endType are separate fields; the class never derives one from the other.
     */
    private long endTime;
    private int endType;
    private String executorUserIcon;
    private String executorUserName;
    /**
     * The two counts are stored apart and never summed here. A caller that wants a total adds
     * them, for example 3 complete and 2 not complete give 5, shown as 3 of 5.
     */
    private int sonTaskCompletes;
    private int sonTaskNoCompletes;
    /**
     * Named support here while ProjectTaskDetailBean names it isSupport, so code that copies
     * between the two must map the name.
     */
    private int support;
    private int isStar;
    /**
     * Named userPowers here while ProjectTaskDetailBean uses powers; the setter takes a concrete
     * ArrayList, and the field is null until set.
     */
    private ArrayList<Integer> userPowers;
    private ArrayList<Integer> roles;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskVisible() {
        return taskVisible;
    }

    public void setTaskVisible(int taskVisible) {
        this.taskVisible = taskVisible;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public String getExecutorUserIcon() {
        return executorUserIcon;
    }

    public void setExecutorUserIcon(String executorUserIcon) {
        this.executorUserIcon = executorUserIcon;
    }

    public String getExecutorUserName() {
        return executorUserName;
    }

    public void setExecutorUserName(String executorUserName) {
        this.executorUserName = executorUserName;
    }

    public int getSonTaskCompletes() {
        return sonTaskCompletes;
    }

    public void setSonTaskCompletes(int sonTaskCompletes) {
        this.sonTaskCompletes = sonTaskCompletes;
    }

    public int getSonTaskNoCompletes() {
        return sonTaskNoCompletes;
    }

    public void setSonTaskNoCompletes(int sonTaskNoCompletes) {
        this.sonTaskNoCompletes = sonTaskNoCompletes;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public ArrayList<Integer> getUserPowers() {
        return userPowers;
    }

    public void setUserPowers(ArrayList<Integer> userPowers) {
        this.userPowers = userPowers;
    }

    public ArrayList<Integer> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<Integer> roles) {
        this.roles = roles;
    }
}
