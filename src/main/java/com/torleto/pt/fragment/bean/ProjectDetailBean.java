/*
 * Acts only as a container for a nested contact type. The outer class declares no fields or
 * methods of its own.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

/**
 * Legacy project detail; only its contact rows are used.
 */
public class ProjectDetailBean {
    /**
     * A contact of the project.
     */
    public static class ListLiaisonDetailsBean extends BaseBean {
        /**
         * These three fields match ProjectRecordsBean.RecordsBean.ListLiaisonDetailsBean, but the
         * two are distinct types. A list of one cannot be assigned to a list of the other without
         * copying each element.
         */
        private String liaisonUnit;
        private String liaisonPerson;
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
