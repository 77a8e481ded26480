/*
 * Holds one meeting application as mutable fields behind plain getters and setters that neither
 * check nor derive anything. Each role (emcee, minutes taker and participants) is held twice: once
 * as a list of MeetingUserInfoBean and once as a separate name string. Setting a list never
 * rewrites its name string, or the reverse, so a caller that changes one must also set the other
 * to keep them matching.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.util.List;

/**
 * Meeting application (module 24) as read back from a flow's object.
 */
public class AddMettingBean {
    private String meetingTopic;
    /**
     * startTime and endTime are not compared, so any order is stored; both read 0 until set.
     */
    private long startTime;
    private long endTime;
    private String meetingPlace;
    /**
     * The role lists are stored and returned by reference and stay null until set, so code that
     * reads them should allow null as well as an empty list.
     */
    private List<MeetingUserInfoBean> emceeList;
    /**
     * A free string with no tie to emceeList. For example, two people in emceeList produce no name
     * here unless a caller builds the string and sets it.
     */
    private String emceeName;
    private List<MeetingUserInfoBean> minutesByList;
    private String minutesByName;
    /**
     * The same person may appear here and in emceeList or minutesByList; nothing here removes
     * duplicates.
     */
    private List<MeetingUserInfoBean> participantsList;
    private String participantsName;
    private String remark;
    private int deptId;
    private String deptName;
    /**
     * Attachments follow the same rule: the caller's list is kept, not copied.
     */
    private List<FileInfoChat> listEnclosure;

    public String getMeetingTopic() {
        return meetingTopic;
    }

    public void setMeetingTopic(String meetingTopic) {
        this.meetingTopic = meetingTopic;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getMeetingPlace() {
        return meetingPlace;
    }

    public void setMeetingPlace(String meetingPlace) {
        this.meetingPlace = meetingPlace;
    }

    public List<MeetingUserInfoBean> getEmceeList() {
        return emceeList;
    }

    public void setEmceeList(List<MeetingUserInfoBean> emceeList) {
        this.emceeList = emceeList;
    }

    public String getEmceeName() {
        return emceeName;
    }

    public void setEmceeName(String emceeName) {
        this.emceeName = emceeName;
    }

    public List<MeetingUserInfoBean> getMinutesByList() {
        return minutesByList;
    }

    public void setMinutesByList(List<MeetingUserInfoBean> minutesByList) {
        this.minutesByList = minutesByList;
    }

    public String getMinutesByName() {
        return minutesByName;
    }

    public void setMinutesByName(String minutesByName) {
        this.minutesByName = minutesByName;
    }

    public List<MeetingUserInfoBean> getParticipantsList() {
        return participantsList;
    }

    public void setParticipantsList(List<MeetingUserInfoBean> participantsList) {
        this.participantsList = participantsList;
    }

    public String getParticipantsName() {
        return participantsName;
    }

    public void setParticipantsName(String participantsName) {
        this.participantsName = participantsName;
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
     * A person named in an application (also used by CreateProjectDetailBean).
     */
    public static class MeetingUserInfoBean {
        /**
         * userId reads 0 until set, so a user built from only a name and icon shows 0 here.
         */
        private int userId;
        private String userName;
        private String icon;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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
    }
}
