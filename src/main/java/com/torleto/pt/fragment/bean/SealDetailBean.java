/*
 * Holds a seal application's form data: a reason code, a list of seal lines, a remark, a
 * department as id plus name, and attachments. Each seal line names a group, a type and a seal,
 * each as an id beside its display name, plus an int isTake flag. All accessors store and return
 * values unchanged, with no checks or lookups.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * Seal application (module 26) as read back from a flow's object.
 * sealReason is 1-based into BaseString.dataset9.
 */
public class SealDetailBean {
    /**
     * Being 1-based, the label index is sealReason - 1, so a value of 3 selects index 2. An unset
     * value reads as 0, so the value must be at least 1 before subtracting.
     */
    private int sealReason;
    /**
     * Null when absent. The setter keeps the passed list reference, so edits to that list show in
     * this bean.
     */
    private List<ListSealDetailsBean> listSealDetails;
    private String remark;
    /**
     * deptId and deptName are stored independently and never cross-checked.
     */
    private int deptId;
    private String deptName;
    private List<FileInfoChat> listEnclosure;

    public int getSealReason() {
        return sealReason;
    }

    public void setSealReason(int sealReason) {
        this.sealReason = sealReason;
    }

    public List<ListSealDetailsBean> getListSealDetails() {
        return listSealDetails;
    }

    public void setListSealDetails(List<ListSealDetailsBean> listSealDetails) {
        this.listSealDetails = listSealDetails;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public List<FileInfoChat> getListEnclosure() {
        return listEnclosure;
    }

    public void setListEnclosure(List<FileInfoChat> listEnclosure) {
        this.listEnclosure = listEnclosure;
    }

    /**
     * One seal line; isTake 1 means the seal is taken out.
     */
    public static class ListSealDetailsBean extends BaseBean {
        /**
         * Each id and its name are separate fields, so setting sealGroupId, sealTypeId or sealId
         * does not change the matching name. Nothing here checks that the seal belongs to the type
         * or group.
         */
        private int sealGroupId;
        private String sealGroupName;
        private int sealTypeId;
        private String sealTypeName;
        private int sealId;
        private String sealName;
        /**
         * Stored as an int, not a boolean. An unset value reads as 0.
         */
        private int isTake;

        public int getSealGroupId() {
            return sealGroupId;
        }

        public void setSealGroupId(int sealGroupId) {
            this.sealGroupId = sealGroupId;
        }

        public String getSealGroupName() {
            return sealGroupName;
        }

        public void setSealGroupName(String sealGroupName) {
            this.sealGroupName = sealGroupName;
        }

        public int getSealTypeId() {
            return sealTypeId;
        }

        public void setSealTypeId(int sealTypeId) {
            this.sealTypeId = sealTypeId;
        }

        public String getSealTypeName() {
            return sealTypeName;
        }

        public void setSealTypeName(String sealTypeName) {
            this.sealTypeName = sealTypeName;
        }

        public int getSealId() {
            return sealId;
        }

        public void setSealId(int sealId) {
            this.sealId = sealId;
        }

        public String getSealName() {
            return sealName;
        }

        public void setSealName(String sealName) {
            this.sealName = sealName;
        }

        public int getIsTake() {
            return isTake;
        }

        public void setIsTake(int isTake) {
            this.isTake = isTake;
        }
    }
}
