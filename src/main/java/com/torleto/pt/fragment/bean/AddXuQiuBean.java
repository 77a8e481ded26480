/*
 * Holds one personnel-demand application as mutable fields behind plain getters and setters, with
 * no checks or derived values. Two of its ints are 1-based codes. The counts, probation and date
 * are plain numbers that read 0 until set.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.util.List;

/**
 * Personnel-demand application (module 16) as read back from a flow's object.
 * demandReasons and personnelCategory are 1-based into BaseString.dataset3 and dataset4.
 */
public class AddXuQiuBean {
    private String demandPost;
    /**
     * needNum and nowNum are independent ints; nothing requires one to exceed the other or either
     * to be positive.
     */
    private int needNum;
    private int nowNum;
    /**
     * As 1-based codes, each maps to list position value minus one, so 1 is position 0. The
     * default 0 lies below the first code of 1.
     */
    private int demandReasons;
    private int personnelCategory;
    private String workAddress;
    private long arrivalDate;
    /**
     * A bare int with no unit given here; it reads 0 until set.
     */
    private int probation;
    /**
     * Salary is free text rather than a number, so a range or any other wording is stored as
     * typed.
     */
    private String salary;
    private String positionRequirement;
    private String positionDuty;
    private int deptId;
    private String deptName;
    /**
     * Stored by reference, so edits to the caller's list after setting show through the getter;
     * null until set.
     */
    private List<FileInfoChat> listEnclosure;

    public String getDemandPost() {
        return demandPost;
    }

    public void setDemandPost(String demandPost) {
        this.demandPost = demandPost;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public int getNowNum() {
        return nowNum;
    }

    public void setNowNum(int nowNum) {
        this.nowNum = nowNum;
    }

    public int getDemandReasons() {
        return demandReasons;
    }

    public void setDemandReasons(int demandReasons) {
        this.demandReasons = demandReasons;
    }

    public int getPersonnelCategory() {
        return personnelCategory;
    }

    public void setPersonnelCategory(int personnelCategory) {
        this.personnelCategory = personnelCategory;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(long arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public int getProbation() {
        return probation;
    }

    public void setProbation(int probation) {
        this.probation = probation;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPositionRequirement() {
        return positionRequirement;
    }

    public void setPositionRequirement(String positionRequirement) {
        this.positionRequirement = positionRequirement;
    }

    public String getPositionDuty() {
        return positionDuty;
    }

    public void setPositionDuty(String positionDuty) {
        this.positionDuty = positionDuty;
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
