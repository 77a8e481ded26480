/*
 * A plain holder for one payee account: values go in and out through paired accessors, and nothing
 * is validated or derived.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

/**
 * A payee account from individualAccount; the chosen one is sent as "individualAccount".
 * type is the label the server returns, e.g. "个人银行卡".
 */
public class AccountBean extends BaseBean {
    /**
     * An int, so it reads 0 until set. The String fields stay null until set.
     */
    private int accountId;
    private String name;
    private String type;
    private String number;
    /**
     * bank and bankBranch are independent: setting one never changes the other.
     */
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
