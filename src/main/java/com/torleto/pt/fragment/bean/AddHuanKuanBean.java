/*
 * Holds one repayment application as mutable fields. Each field is reached through a plain getter
 * and setter that stores or returns the value unchanged, with no checks and nothing derived.
 * Primitive fields read 0 until set and reference fields read null, so a reader cannot tell an
 * unset deptId from a stored 0. The nested account type is also the base of AddJieKuanBean's
 * account type, so changing its fields changes both.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Repayment application (module 19) as read back from a flow's object.
 */
public class AddHuanKuanBean {
    private long repaymentDate;
    /**
     * Kept as BigDecimal, so a decimal amount such as 1200.50 stays exact. It is null until set,
     * and nothing here links it to amountInWords, so changing one leaves the other stale.
     */
    private BigDecimal repaymentAmount;
    private String amountInWords;
    /**
     * A single nested account object despite the list-style name. It is null until set, and the
     * setter keeps the caller's instance, so later edits to that instance show through this bean.
     */
    private ListIndividualAccountBean listIndividualAccount;
    private String remark;
    private int deptId;
    private String deptName;
    /**
     * The setter keeps the given list itself rather than a copy, and the getter returns that same
     * list, so adding an attachment through either reference changes what this bean reports.
     */
    private List<FileInfoChat> listEnclosure;

    public long getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(long repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public BigDecimal getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(BigDecimal repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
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
     * The payee account stored with the application; AddFuKuanBean uses it too.
     */
    public static class ListIndividualAccountBean {
        /**
         * accountId is an int, so an account built without it reads 0.
         */
        private int accountId;
        private String name;
        private String type;
        private String number;
        private String bank;
        private String bankBranch;

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBankBranch() {
            return bankBranch;
        }

        public void setBankBranch(String bankBranch) {
            this.bankBranch = bankBranch;
        }
    }
}
