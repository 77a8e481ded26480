/*
 * Holds one set of invoice details as mutable fields behind plain getters and setters, with no
 * format checks on any of them.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

/**
 * Invoice data from invoiceInformation; the chosen one is sent as "invoiceInformation".
 */
public class BillingBean extends BaseBean {
    /**
     * invoiceId is the only numeric field and reads 0 until set.
     */
    private int invoiceId;
    /**
     * Each string field is null until set, so display code must handle null.
     */
    private String unitName;
    /**
     * The tax id, card number and phone are strings, so leading zeros and separators are kept
     * exactly as given. A number would lose leading zeros.
     */
    private String taxId;
    private String bankCardNumber;
    private String bankBranch;
    private String unitAddress;
    private String landlineTelephone;

    public int getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public String getLandlineTelephone() {
        return landlineTelephone;
    }

    public void setLandlineTelephone(String landlineTelephone) {
        this.landlineTelephone = landlineTelephone;
    }
}
