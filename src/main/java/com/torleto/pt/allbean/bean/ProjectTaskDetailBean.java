/*
 * Carries the full detail of one task: its scalar attributes, two people lists, its child tasks,
 * its attachments and one page of log records. Child tasks reuse the row type ProjectTaskItemBean
 * and attachments reuse FileInfoChat, so the same values flow from the task into row and file
 * views. The nested TaskAuditLogListDTO pairs a pages count with a list of RecordsDTO. Each
 * RecordsDTO reports its own type as the MultiItemEntity item type, so a multi-layout adapter from
 * BaseRecyclerViewAdapterHelper can pick a layout per log record. Getters hand back the stored
 * references, so a change to a returned list is seen by every holder of the bean.
 */
package com.torleto.pt.allbean.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.dept.bean.DeptBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of task/getTaskInfoById: the task, its people, children, files and log page.
 */
public class ProjectTaskDetailBean {
    private String taskNo;
    private String title;
    private int type;
    private String typeName;
    /**
     * Kept exactly as set: the class does no clamping, so any range check belongs to the code that
     * shows it.
     */
    private int completionRate;
    private int priority;
    private int status;
    /**
     * The class does no conversion on this long, so its unit is whatever the code that set it
     * used.
     */
    private long endTime;
    private String content;
    private int executorUserId;
    private String executorUserIcon;
    private int parentId;
    /**
     * These flag-like fields are ints rather than booleans. Values other than 0 and 1 pass through
     * unchanged, and a field that was never set reads as 0.
     */
    private int isDraft;
    private int isSupport;
    private int isStar;
    private int taskVisible;
    /**
     * The setter takes the concrete ArrayList type, not List. Elements are boxed Integers, so
     * compare them with equals or after unboxing, because == only matches small cached values.
     */
    private ArrayList<Integer> roles;
    private ArrayList<Integer> powers;
    /**
     * Two lists of the same DeptBean.UserVO type, kept apart; nothing in the class links or merges
     * them, and either may be null if it was never set.
     */
    private List<DeptBean.UserVO> userVoList;
    private List<DeptBean.UserVO> userSupport;
    /**
     * Uses the same row type as ProjectTaskListBean records, so a child task carries the same
     * fields as a task in a list page.
     */
    private List<ProjectTaskItemBean> childList;
    /**
     * Same element type as RecordsDTO.enclosureDTOList, so task files and comment files can go
     * through the same file-handling code.
     */
    private List<FileInfoChat> enclosureDTOList;
    /**
     * Holds only one page of the log; any further page has to be fetched and merged by the caller,
     * and this field is replaced only through setTaskAuditLogList.
     */
    private TaskAuditLogListDTO taskAuditLogList;

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getExecutorUserId() {
        return executorUserId;
    }

    public void setExecutorUserId(int executorUserId) {
        this.executorUserId = executorUserId;
    }

    public String getExecutorUserIcon() {
        return executorUserIcon;
    }

    public void setExecutorUserIcon(String executorUserIcon) {
        this.executorUserIcon = executorUserIcon;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(int isDraft) {
        this.isDraft = isDraft;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public int getTaskVisible() {
        return taskVisible;
    }

    public void setTaskVisible(int taskVisible) {
        this.taskVisible = taskVisible;
    }

    public ArrayList<Integer> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<Integer> roles) {
        this.roles = roles;
    }

    public ArrayList<Integer> getPowers() {
        return powers;
    }

    public void setPowers(ArrayList<Integer> powers) {
        this.powers = powers;
    }

    public List<DeptBean.UserVO> getUserVoList() {
        return userVoList;
    }

    public void setUserVoList(List<DeptBean.UserVO> userVoList) {
        this.userVoList = userVoList;
    }

    public List<DeptBean.UserVO> getUserSupport() {
        return userSupport;
    }

    public void setUserSupport(List<DeptBean.UserVO> userSupport) {
        this.userSupport = userSupport;
    }

    public List<ProjectTaskItemBean> getChildList() {
        return childList;
    }

    public void setChildList(List<ProjectTaskItemBean> childList) {
        this.childList = childList;
    }

    public List<FileInfoChat> getEnclosureDTOList() {
        return enclosureDTOList;
    }

    public void setEnclosureDTOList(List<FileInfoChat> enclosureDTOList) {
        this.enclosureDTOList = enclosureDTOList;
    }

    /**
     * Returns the nested page object itself rather than a copy, so appending records to it changes
     * this bean.
     */
    public TaskAuditLogListDTO getTaskAuditLogList() {
        return taskAuditLogList;
    }

    public void setTaskAuditLogList(TaskAuditLogListDTO taskAuditLogList) {
        this.taskAuditLogList = taskAuditLogList;
    }

    /**
     * One page of the task log.
     */
    public static class TaskAuditLogListDTO {
        /**
         * Reads 0 when never set.
         */
        private int pages;
        /**
         * Null when never set, which is a different case from an empty page; check for it before
         * iterating.
         */
        private List<RecordsDTO> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        /**
         * One log entry; type 1 is an operation line, 2 a comment with files.
         */
        public static class RecordsDTO implements MultiItemEntity {
            /**
             * Also returned by getItemType, so this one value both describes the record and
             * chooses its adapter layout.
             */
            private int type;
            private String userName;
            private String userIcon;
            private String remark;
            /**
             * Held as a long with no conversion in the class.
             */
            private long createTime;
            /**
             * Belongs to this record only and is independent of the task-level enclosureDTOList;
             * it may be null.
             */
            private List<FileInfoChat> enclosureDTOList;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public void setUserIcon(String userIcon) {
                this.userIcon = userIcon;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public List<FileInfoChat> getEnclosureDTOList() {
                return enclosureDTOList;
            }

            public void setEnclosureDTOList(List<FileInfoChat> enclosureDTOList) {
                this.enclosureDTOList = enclosureDTOList;
            }

            @Override
            public int getItemType() {
                // Passes type through unmapped, so the adapter needs a layout registered for every
                // type value that can occur; this method maps nothing else.
                return type;
            }
        }
    }
}
