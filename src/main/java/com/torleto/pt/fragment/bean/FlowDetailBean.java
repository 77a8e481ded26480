/*
 * Models one approval in full. Top-level fields describe the flow and its starter, flowStepInfoVOS
 * lists the steps with their approvers and copy recipients, and flowLogVOS lists the actions taken
 * so far. All types are plain mutable holders: getters return fields as stored and setters
 * overwrite them with no checks. The untyped field object carries the module-specific form, whose
 * shape depends on moduleId; CreateProjectDetailBean and SealDetailBean are two such shapes. Unset
 * numbers read as 0 and unset object fields as null.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * getFlowInfoById: one approval with its steps and log. moduleId is numeric text; object is the
 * form payload, turned back into JSON and parsed into the module's bean.
 */
public class FlowDetailBean extends BaseBean {
    /**
     * Stored as a String, while MoudleListBean.FlowCompanyModuleListBean holds moduleId as an int,
     * so comparing the two needs a conversion. Integer.parseInt throws NumberFormatException on
     * null or non-numeric text such as "25a".
     */
    private String moduleId;
    private String moduleName;
    /**
     * Declared as Object so any decoded value fits. Its runtime type is whatever the producer
     * placed there, so a direct cast to a module bean can fail with ClassCastException. Null means
     * no form came back.
     */
    private Object object;
    /**
     * The flow-level status and step are independent ints. This class does not relate step to the
     * step numbers inside flowStepInfoVOS, nor status to the steps' own status values.
     */
    private int status;
    private int step;
    /**
     * backOff, transfer and showSignature are plain int flags with no meaning enforced here. Each
     * reads as 0 when never set.
     */
    private int backOff;
    private int transfer;
    private int showSignature;
    private String userName;
    private String userPhoto;
    private String companyName;
    private long startTime;
    /**
     * Both lists keep the references passed to their setters and are null when absent. Steps and
     * log entries stay in list order; this class does no sorting.
     */
    private List<FlowStepInfoVOSBean> flowStepInfoVOS;
    private List<FlowLogVOSBean> flowLogVOS;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getBackOff() {
        return backOff;
    }

    public void setBackOff(int backOff) {
        this.backOff = backOff;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public int getShowSignature() {
        return showSignature;
    }

    public void setShowSignature(int showSignature) {
        this.showSignature = showSignature;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<FlowStepInfoVOSBean> getFlowStepInfoVOS() {
        return flowStepInfoVOS;
    }

    public void setFlowStepInfoVOS(List<FlowStepInfoVOSBean> flowStepInfoVOS) {
        this.flowStepInfoVOS = flowStepInfoVOS;
    }

    public List<FlowLogVOSBean> getFlowLogVOS() {
        return flowLogVOS;
    }

    public void setFlowLogVOS(List<FlowLogVOSBean> flowLogVOS) {
        this.flowLogVOS = flowLogVOS;
    }

    /**
     * One step of the flow.
     */
    public static class FlowStepInfoVOSBean extends BaseBean {
        /**
         * The step's own number and status, separate from the flow-level step and status. Both
         * default to 0 when unset.
         */
        private int step;
        private String stepName;
        private int status;
        private String icon;
        private long createTime;
        private int approveUserType;
        private int approveType;
        /**
         * roleNames, approveSuccessUserId and approveUsers are separate lists. No index
         * correspondence between them is enforced.
         */
        private List<String> roleNames;
        /**
         * Elements are boxed Integer values. A lookup with an ApproveUsersBeanX id uses contains,
         * which autoboxes the int and compares with equals. For example, contains(7) finds an
         * element equal to 7, and a null element never matches.
         */
        private List<Integer> approveSuccessUserId;
        /**
         * A single object rather than a list. It is null when the step carries no starter.
         */
        private StartUseBean startUse;
        /**
         * Approvers and copy recipients are kept in separate lists of distinct types. A person in
         * both appears once in each, and nothing removes duplicates.
         */
        private List<ApproveUsersBeanX> approveUsers;
        private List<CopyUsersBeanX> copyUsers;

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public String getStepName() {
            return stepName;
        }

        public void setStepName(String stepName) {
            this.stepName = stepName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getApproveUserType() {
            return approveUserType;
        }

        public void setApproveUserType(int approveUserType) {
            this.approveUserType = approveUserType;
        }

        public int getApproveType() {
            return approveType;
        }

        public void setApproveType(int approveType) {
            this.approveType = approveType;
        }

        public List<String> getRoleNames() {
            return roleNames;
        }

        public void setRoleNames(List<String> roleNames) {
            this.roleNames = roleNames;
        }

        public List<Integer> getApproveSuccessUserId() {
            return approveSuccessUserId;
        }

        public void setApproveSuccessUserId(List<Integer> approveSuccessUserId) {
            this.approveSuccessUserId = approveSuccessUserId;
        }

        public StartUseBean getStartUse() {
            return startUse;
        }

        public void setStartUse(StartUseBean startUse) {
            this.startUse = startUse;
        }

        public List<ApproveUsersBeanX> getApproveUsers() {
            return approveUsers;
        }

        public void setApproveUsers(List<ApproveUsersBeanX> approveUsers) {
            this.approveUsers = approveUsers;
        }

        public List<CopyUsersBeanX> getCopyUsers() {
            return copyUsers;
        }

        public void setCopyUsers(List<CopyUsersBeanX> copyUsers) {
            this.copyUsers = copyUsers;
        }

        /**
         * The person who started the flow.
         */
        public static class StartUseBean implements Serializable {
            /**
             * The enclosing class implements Serializable directly instead of extending BaseBean
             * like its siblings. Its two String fields are serializable, so instances can go
             * through Java object serialization as they are.
             */
            private String userName;
            private String icon;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }

        /**
         * An approver of the step; leaveOffice 2 means the person has left.
         */
        public static class ApproveUsersBeanX extends BaseBean {
            /**
             * The int id is the only value on this type that can be compared with the Integer
             * entries of the step's approveSuccessUserId. userName and icon carry no identity.
             */
            private int id;
            private String userName;
            private String icon;
            /**
             * An unset leaveOffice reads as 0. A check for the departure value alone therefore
             * treats an absent value as not departed.
             */
            private int leaveOffice;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getLeaveOffice() {
                return leaveOffice;
            }

            public void setLeaveOffice(int leaveOffice) {
                this.leaveOffice = leaveOffice;
            }
        }

        /**
         * A person the step is copied to.
         */
        public static class CopyUsersBeanX extends BaseBean {
            /**
             * Holds only a name and an icon, with no id. Copy recipients therefore cannot be
             * matched by id against approveSuccessUserId or approver ids.
             */
            private String userName;
            private String icon;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }

    /**
     * One log entry; flowType 1..6 is the action taken.
     */
    public static class FlowLogVOSBean extends BaseBean {
        /**
         * Stored as a raw int with no range check. An unset value reads as 0, outside 1..6.
         */
        private int flowType;
        private String userName;
        private String transferToName;
        private long createTime;
        private String remark;
        /**
         * Kept as an opaque String that the class neither decodes nor validates. It is null when
         * the entry carries no signature.
         */
        private String handWrittenSignature;
        /**
         * Same FileInfoChat element type as the module beans' listEnclosure fields. It is null,
         * not empty, when the entry had no attachments field.
         */
        private List<FileInfoChat> enclosureDTOList;

        public int getFlowType() {
            return flowType;
        }

        public void setFlowType(int flowType) {
            this.flowType = flowType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTransferToName() {
            return transferToName;
        }

        public void setTransferToName(String transferToName) {
            this.transferToName = transferToName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getHandWrittenSignature() {
            return handWrittenSignature;
        }

        public void setHandWrittenSignature(String handWrittenSignature) {
            this.handWrittenSignature = handWrittenSignature;
        }

        public List<FileInfoChat> getEnclosureDTOList() {
            return enclosureDTOList;
        }

        public void setEnclosureDTOList(List<FileInfoChat> enclosureDTOList) {
            this.enclosureDTOList = enclosureDTOList;
        }
    }
}
