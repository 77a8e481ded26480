/*
 * Holds the object attached to a system message. One flat bean serves every kind, with text fields
 * for titles and names, attendance counters, and ids for notices, tasks and projects. Only the
 * fields relevant to a given message kind are filled; the rest keep Java defaults, null for
 * Strings and 0 for ints. Readers therefore pick which fields to show based on the kind of
 * message, not on anything stored in this class.
 */
package com.torleto.pt.allbean.bean;

/**
 * 系统消息附带的对象（公告、任务、考勤、合同等）
 */
public class SystemMsgObjectBean {

    private String userPhoto;
    private String title;
    private String taskName;
    private String projectName;
    private String content;
    /**
     * sdate and edate stay Strings, and the class neither parses nor checks their order.
     */
    private String sdate;
    private String edate;
    /**
     * Attendance counters default to 0, so a message without attendance data reads as zero of
     * each.
     */
    private int lateNum;
    private int earlyNum;
    private int lackcardNum;
    private int legworkNum;
    private int absentNum;
    private String contractName;
    /**
     * Ids read 0 when not set, so a 0 cannot be told apart from an absent object.
     */
    private int noticeId;
    private int taskId;
    /**
     * Kept as a raw int, separate from taskId; nothing here checks it.
     */
    private int taskType;
    private int projectId;

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getEarlyNum() {
        return earlyNum;
    }

    public void setEarlyNum(int earlyNum) {
        this.earlyNum = earlyNum;
    }

    public int getLackcardNum() {
        return lackcardNum;
    }

    public void setLackcardNum(int lackcardNum) {
        this.lackcardNum = lackcardNum;
    }

    public int getLegworkNum() {
        return legworkNum;
    }

    public void setLegworkNum(int legworkNum) {
        this.legworkNum = legworkNum;
    }

    public int getAbsentNum() {
        return absentNum;
    }

    public void setAbsentNum(int absentNum) {
        this.absentNum = absentNum;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
