/*
 * Plain holder for one trend entry, all as strings: who acted, by icon and user name, the entry's
 * title, and the name of the task it concerns.
 */
package com.torleto.pt.allbean.bean;

/**
 * One entry of project/projectTrends.
 */
public class ProjectLogBean {
    private String icon;
    private String userName;
    private String title;
    private String taskName;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
