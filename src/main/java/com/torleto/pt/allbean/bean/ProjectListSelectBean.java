/*
 * Holds only a project's id and name, with a getter and a setter for each.
 */
package com.torleto.pt.allbean.bean;

/**
 * A project to link a form to, from project/associatedProjects.
 */
public class ProjectListSelectBean {
    private int id;
    private String projectName;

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
}
