/*
 * Holds one page of project rows. Each row carries a name, type, brief, person, date and a list of
 * contacts. Each contact is a unit, a person and a number, all kept as text. Accessors store and
 * return values unchanged, with no checks.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * One page of the legacy project list (projectList).
 */
public class ProjectRecordsBean {
    /**
     * Null when the page had no records field. The setter keeps the passed list reference.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One project row.
     */
    public static class RecordsBean extends BaseBean {
        private String projectName;
        /**
         * A String here, while CreateProjectDetailBean holds projectType as an int code with a
         * separate name. Values do not carry across between the two without conversion.
         */
        private String projectType;
        private String projectBrief;
        private String projectPerson;
        /**
         * A raw long. An unset date reads as 0.
         */
        private long projectDate;
        /**
         * Typed with this file's own nested contact class, not
         * ProjectDetailBean.ListLiaisonDetailsBean. It is null when the row has no contacts field.
         */
        private List<ListLiaisonDetailsBean> listLiaisonDetails;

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

        public String getProjectBrief() {
            return projectBrief;
        }

        public void setProjectBrief(String projectBrief) {
            this.projectBrief = projectBrief;
        }

        public String getProjectPerson() {
            return projectPerson;
        }

        public void setProjectPerson(String projectPerson) {
            this.projectPerson = projectPerson;
        }

        public long getProjectDate() {
            return projectDate;
        }

        public void setProjectDate(long projectDate) {
            this.projectDate = projectDate;
        }

        public List<ListLiaisonDetailsBean> getListLiaisonDetails() {
            return listLiaisonDetails;
        }

        public void setListLiaisonDetails(List<ListLiaisonDetailsBean> listLiaisonDetails) {
            this.listLiaisonDetails = listLiaisonDetails;
        }

        /**
         * A contact of the project.
         */
        public static class ListLiaisonDetailsBean extends BaseBean {
            private String liaisonUnit;
            private String liaisonPerson;
            /**
             * Kept as a String, so leading zeros or separators in the number survive unchanged.
             */
            private String liaisonNumber;

            public String getLiaisonUnit() {
                return liaisonUnit;
            }

            public void setLiaisonUnit(String liaisonUnit) {
                this.liaisonUnit = liaisonUnit;
            }

            public String getLiaisonPerson() {
                return liaisonPerson;
            }

            public void setLiaisonPerson(String liaisonPerson) {
                this.liaisonPerson = liaisonPerson;
            }

            public String getLiaisonNumber() {
                return liaisonNumber;
            }

            public void setLiaisonNumber(String liaisonNumber) {
                this.liaisonNumber = liaisonNumber;
            }
        }
    }
}
