/*
 * A plain holder for one payment application: its type, project, cost type, amount and its
 * written-out form, payee name and account, reason, department and attachments. Only accessors are
 * defined, so each id and name pair, and the amount and its words, are set separately with nothing
 * here keeping them consistent.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Payment application (module 20) as read back from a flow's object.
 * paymentType is 1-based into BaseString.dataset8.
 */
public class AddFuKuanBean {
    /**
     * 1-based, so readers subtract one, for example 1 → index 0. Unset, it stays 0, which has no
     * entry.
     */
    private int paymentType;
    /**
     * projectId and projectName are independent, and setting one never updates the other.
     */
    private int projectId;
    private String projectName;
    /**
     * costType and costTypeName form another independent id and name pair.
     */
    private int costType;
    private String costTypeName;
    /**
     * BigDecimal keeps the amount exact. It stays null until set, and amountInWords is not derived
     * from it.
     */
    private BigDecimal paymentAmount;
    private String amountInWords;
    /**
     * A free String kept apart from listIndividualAccount. Nothing links the two.
     */
    private String paymentTo;
    /**
     * Declared with AddHuanKuanBean's account type. Because AddBaoXiaoBean's account type extends
     * it, an account from a reimbursement can be stored here, but not the reverse.
     */
    private AddHuanKuanBean.ListIndividualAccountBean listIndividualAccount;
    private String paymentReason;
    private int deptId;
    private String deptName;
    /**
     * Null until set, so check for null before iterating.
     */
    private List<FileInfoChat> listEnclosure;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getAmountInWords() {
        return amountInWords;
    }

    public void setAmountInWords(String amountInWords) {
        this.amountInWords = amountInWords;
    }

    public String getPaymentTo() {
        return paymentTo;
    }

    public void setPaymentTo(String paymentTo) {
        this.paymentTo = paymentTo;
    }

    public AddHuanKuanBean.ListIndividualAccountBean getListIndividualAccount() {
        return listIndividualAccount;
    }

    public void setListIndividualAccount(AddHuanKuanBean.ListIndividualAccountBean listIndividualAccount) {
        this.listIndividualAccount = listIndividualAccount;
    }

    public String getPaymentReason() {
        return paymentReason;
    }

    public void setPaymentReason(String paymentReason) {
        this.paymentReason = paymentReason;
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
