/*
 * Holds one loan application as mutable fields behind plain getters and setters, with no checks or
 * derived values. Its account type adds no members to AddHuanKuanBean's, so it carries the same
 * six account fields while being a distinct subtype.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Loan application (module 18) as read back from a flow's object.
 */
public class AddJieKuanBean {
    private String loanUse;
    /**
     * BigDecimal keeps the loan amount exact and is null until set. amountInWords is stored
     * separately and is not updated when this changes.
     */
    private BigDecimal loanAmount;
    private String amountInWords;
    /**
     * Because the field's type is the subclass, an instance of
     * AddHuanKuanBean.ListIndividualAccountBean cannot be passed to this setter. An instance of
     * this subclass can still go to AddHuanKuanBean's setter.
     */
    private ListIndividualAccountBean listIndividualAccount;
    private long loanDate;
    /**
     * Not compared with loanDate, so an expected repayment date before the loan date is stored as
     * given.
     */
    private long expectedRepaymentDate;
    private String remark;
    private int deptId;
    private String deptName;
    /**
     * Stored and returned by reference, so changes made to the list after setting it show through
     * the getter.
     */
    private List<FileInfoChat> listEnclosure;

    public String getLoanUse() {
        return loanUse;
    }

    public void setLoanUse(String loanUse) {
        this.loanUse = loanUse;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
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

    public long getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(long loanDate) {
        this.loanDate = loanDate;
    }

    public long getExpectedRepaymentDate() {
        return expectedRepaymentDate;
    }

    public void setExpectedRepaymentDate(long expectedRepaymentDate) {
        this.expectedRepaymentDate = expectedRepaymentDate;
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
