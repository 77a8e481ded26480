/*
 * Holds one contract application as mutable fields behind plain getters and setters, with no
 * checks or derived values. The department appears twice in different forms: handleDept is free
 * text, while deptId and deptName are a separate pair, and nothing links them.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.util.List;

/**
 * Contract application (module 27) as read back from a flow's object.
 */
public class ContractFlowDetailBean {
    private String contractName;
    /**
     * contractNo is a string, so any format, including leading zeros, is stored as given. Nothing
     * here checks that it is unique.
     */
    private String contractNo;
    private String partyA;
    private String partyB;
    private String contractMain;
    /**
     * A long that reads 0 until set and is returned unchanged.
     */
    private long signDate;
    private String handleDept;
    private int deptId;
    private String deptName;
    /**
     * The setter keeps the caller's list, not a copy, and the field stays null until set, so
     * readers should allow both null and empty.
     */
    private List<FileInfoChat> listEnclosure;

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getPartyA() {
        return partyA;
    }

    public void setPartyA(String partyA) {
        this.partyA = partyA;
    }

    public String getPartyB() {
        return partyB;
    }

    public void setPartyB(String partyB) {
        this.partyB = partyB;
    }

    public String getContractMain() {
        return contractMain;
    }

    public void setContractMain(String contractMain) {
        this.contractMain = contractMain;
    }

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public String getHandleDept() {
        return handleDept;
    }

    public void setHandleDept(String handleDept) {
        this.handleDept = handleDept;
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
