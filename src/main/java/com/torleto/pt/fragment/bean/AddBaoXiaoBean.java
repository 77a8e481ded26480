/*
 * Carries one reimbursement application: its detail lines, the total and its written-out form, the
 * payee account, department and attachments. Only accessors are defined, so nothing here ties
 * totalAmount to the detail lines or amountInWords to totalAmount, and whoever fills the object
 * sets each value separately.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reimbursement application (module 17) as read back from a flow's object.
 */
public class AddBaoXiaoBean {
    /**
     * Null until set, so readers check for null before iterating.
     */
    private List<BaoXiaoBean> listReimbursementDetails;
    /**
     * BigDecimal keeps the amount exact. It stays null until set.
     */
    private BigDecimal totalAmount;
    private String amountInWords;
    /**
     * Its type is a nested subclass of AddHuanKuanBean's account type that adds nothing, so it has
     * exactly the same fields.
     */
    private ListIndividualAccountBean listIndividualAccount;
    private String remark;
    /**
     * deptId reads 0 until set, and deptName is stored separately without being kept in step with
     * it.
     */
    private int deptId;
    private String deptName;
    /**
     * Null until set, and an empty list is stored as given.
     */
    private List<FileInfoChat> listEnclosure;

    public List<BaoXiaoBean> getListReimbursementDetails() {
        return listReimbursementDetails;
    }

    public void setListReimbursementDetails(List<BaoXiaoBean> listReimbursementDetails) {
        this.listReimbursementDetails = listReimbursementDetails;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAmountInWords() {
        return amountInWords;
    }

    public void setAmountInWords(String amountInWords) {
        this.amountInWords = amountInWords;
    }

    public ListIndividualAccountBean getListIndividualAccount() {
        return listIndividualAccount;
    }

    public void setListIndividualAccount(ListIndividualAccountBean listIndividualAccount) {
        this.listIndividualAccount = listIndividualAccount;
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
     * The payee account stored with the application (one object despite the name).
     */
    public static class ListIndividualAccountBean extends AddHuanKuanBean.ListIndividualAccountBean {
    }
}
