/*
 * Plain holder for a project's basic data. It has name, code, state as both a number and a display
 * name, brief, planned start date and publicity flag. The participants are DeptBean.UserVO
 * entries. It only stores what its setters are given.
 */
package com.torleto.pt.allbean.bean;

import com.torleto.pt.dept.bean.DeptBean;

import java.util.List;

/**
 * Reply of project/projectBasics. projectPublicity 0 public, otherwise private.
 */
public class ProjectInfoBean {
    private String projectName;
    private String projectCode;
    /**
     * projectState and projectStateName are separate fields, so setting one does not update the
     * other.
     */
    private int projectState;
    private String projectStateName;
    private String projectBrief;
    /**
     * A long date value, 0 when never set.
     */
    private long plannedStartDate;
    /**
     * 0 means public and every other value means private, so 1 and 2 both read as private.
     */
    private int projectPublicity;
    /**
     * Uses the department module's user entry type. Null when never set.
     */
    private List<DeptBean.UserVO> participantsVo;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public int getProjectState() {
        return projectState;
    }

    public void setProjectState(int projectState) {
        this.projectState = projectState;
    }

    public String getProjectStateName() {
        return projectStateName;
    }

    public void setProjectStateName(String projectStateName) {
        this.projectStateName = projectStateName;
    }

    public String getProjectBrief() {
        return projectBrief;
    }

    public void setProjectBrief(String projectBrief) {
        this.projectBrief = projectBrief;
    }

    public long getPlannedStartDate() {
        return plannedStartDate;
    }

    public void setPlannedStartDate(long plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public int getProjectPublicity() {
        return projectPublicity;
    }

    public void setProjectPublicity(int projectPublicity) {
        this.projectPublicity = projectPublicity;
    }

    public List<DeptBean.UserVO> getParticipantsVo() {
        return participantsVo;
    }

    public void setParticipantsVo(List<DeptBean.UserVO> participantsVo) {
        this.participantsVo = participantsVo;
    }
}
