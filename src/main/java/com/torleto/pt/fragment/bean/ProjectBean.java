/*
 * Describes a project through four strings and a list of contact entries, each entry a nested
 * LiaisonDetailsDTO with three strings. Both classes extend BaseBean and expose every field
 * through a getter and setter pair with no logic.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.ArrayList;

public class ProjectBean extends BaseBean {

    private String projectBrief;
    private String projectName;
    private String projectType;
    private String deptName;
    /**
     * This field is package-private and has no initializer, so getLiaisonDetails returns null
     * until a list is set. Callers that iterate it need a null check.
     */
    ArrayList< LiaisonDetailsDTO> liaisonDetails;

    public String getProjectBrief() {
        return projectBrief;
    }

    public void setProjectBrief(String projectBrief) {
        this.projectBrief = projectBrief;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public ArrayList<LiaisonDetailsDTO> getLiaisonDetails() {
        return liaisonDetails;
    }

    /**
     * Keeps the passed list as it is rather than copying it, so later changes the caller makes to
     * that list are seen through this bean.
     */
    public void setLiaisonDetails(ArrayList<LiaisonDetailsDTO> liaisonDetails) {
        this.liaisonDetails = liaisonDetails;
    }

    /**
     * Because the class is static, entries can be created without a ProjectBean instance and
     * filled one by one before they are put in the list.
     */
    public static class LiaisonDetailsDTO extends BaseBean{

        String liaisonNumber;
        String liaisonPerson;
        String liaisonUnit;

        public String getLiaisonNumber() {
            return liaisonNumber;
        }

        public void setLiaisonNumber(String liaisonNumber) {
            this.liaisonNumber = liaisonNumber;
        }

        public String getLiaisonPerson() {
            return liaisonPerson;
        }

        public void setLiaisonPerson(String liaisonPerson) {
            this.liaisonPerson = liaisonPerson;
        }

        public String getLiaisonUnit() {
            return liaisonUnit;
        }

        public void setLiaisonUnit(String liaisonUnit) {
            this.liaisonUnit = liaisonUnit;
        }
    }
}
