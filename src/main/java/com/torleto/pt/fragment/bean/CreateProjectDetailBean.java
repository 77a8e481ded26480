/*
 * Holds a project application's form data as plain mutable state. Every getter returns its field
 * as stored, and every setter overwrites it without checks, conversions or derived values. Numeric
 * codes sit beside their display names (currency, projectType, projectAttribute, deptId), and
 * people appear both as user lists and as a single name string. No order of calls is required. An
 * unset int or long reads as 0, and every object field reads as null.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Project application (module 25) as read back from a flow's object.
 */
public class CreateProjectDetailBean {
    private String projectCode;
    private String projectName;
    /**
     * A raw long with no unit or time zone applied here. An unset date reads as 0, so telling "no
     * date" from a real value means checking for 0.
     */
    private long plannedStartDate;
    private String projectPlace;
    /**
     * BigDecimal keeps the decimal value exactly as given. It is null, not zero, when never set,
     * so arithmetic on it needs a null check first.
     */
    private BigDecimal engineeringCost;
    /**
     * The numeric code and currencyName are stored independently. Setting one never updates the
     * other, so both must be set together to stay consistent.
     */
    private int currency;
    private String currencyName;
    /**
     * Nothing in the class ties rmb to engineeringCost and exchangeRate. Each of the three is
     * stored exactly as set, and none is recomputed when another changes.
     */
    private BigDecimal exchangeRate;
    private BigDecimal rmb;
    private int projectType;
    private String projectTypeName;
    private int projectAttribute;
    private String projectAttributeName;
    private String projectBrief;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getLeaderList. leaderName is a separate field and is never rebuilt from the list.
     */
    private List<AddMettingBean.MeetingUserInfoBean> leaderList;
    private String leaderName;
    /**
     * Same arrangement as the leader fields: the list reference is stored as passed, and
     * participantsName is kept apart from it.
     */
    private List<AddMettingBean.MeetingUserInfoBean> participantsList;
    private String participantsName;
    private int deptId;
    private String deptName;
    /**
     * Uses the same element type as FlowDetailBean.FlowLogVOSBean.enclosureDTOList, so a method
     * taking List<FileInfoChat> accepts either. It is null when never set.
     */
    private List<FileInfoChat> listEnclosure;

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public long getPlannedStartDate() {
        return plannedStartDate;
    }

    public void setPlannedStartDate(long plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public String getProjectPlace() {
        return projectPlace;
    }

    public void setProjectPlace(String projectPlace) {
        this.projectPlace = projectPlace;
    }

    public BigDecimal getEngineeringCost() {
        return engineeringCost;
    }

    public void setEngineeringCost(BigDecimal engineeringCost) {
        this.engineeringCost = engineeringCost;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public BigDecimal getRmb() {
        return rmb;
    }

    public void setRmb(BigDecimal rmb) {
        this.rmb = rmb;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public int getProjectAttribute() {
        return projectAttribute;
    }

    public void setProjectAttribute(int projectAttribute) {
        this.projectAttribute = projectAttribute;
    }

    public String getProjectAttributeName() {
        return projectAttributeName;
    }

    public void setProjectAttributeName(String projectAttributeName) {
        this.projectAttributeName = projectAttributeName;
    }

    public String getProjectBrief() {
        return projectBrief;
    }

    public void setProjectBrief(String projectBrief) {
        this.projectBrief = projectBrief;
    }

    public List<AddMettingBean.MeetingUserInfoBean> getLeaderList() {
        return leaderList;
    }

    public void setLeaderList(List<AddMettingBean.MeetingUserInfoBean> leaderList) {
        this.leaderList = leaderList;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public List<AddMettingBean.MeetingUserInfoBean> getParticipantsList() {
        return participantsList;
    }

    public void setParticipantsList(List<AddMettingBean.MeetingUserInfoBean> participantsList) {
        this.participantsList = participantsList;
    }

    public String getParticipantsName() {
        return participantsName;
    }

    public void setParticipantsName(String participantsName) {
        this.participantsName = participantsName;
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
}
