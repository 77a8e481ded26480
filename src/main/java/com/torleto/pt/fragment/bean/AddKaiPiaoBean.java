/*
 * Holds one invoice application as mutable fields behind plain getters and setters, with the
 * invoice details in a single nested BillingBean. Nothing is validated or derived, and each
 * reference field stays null until set.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Invoice application (module 21) as read back from a flow's object.
 * invoiceType is 1-based into BaseString.dataset6.
 */
public class AddKaiPiaoBean {
    /**
     * Being an int, this reads 0 until set. As a 1-based value it maps to list position value
     * minus one, so 2 means position 1.
     */
    private int invoiceType;
    /**
     * BigDecimal keeps the amount exact. amountInWords beside it is kept separately and never
     * recomputed from it.
     */
    private BigDecimal invoiceAmount;
    private String amountInWords;
    private String invoiceContent;
    /**
     * One BillingBean, not a list, despite the field's name. The setter keeps the caller's
     * instance.
     */
    private BillingBean listInvoiceInformation;
    private int deptId;
    private String deptName;
    private List<FileInfoChat> listEnclosure;

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getAmountInWords() {
        return amountInWords;
    }

    public void setAmountInWords(String amountInWords) {
        this.amountInWords = amountInWords;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public BillingBean getListInvoiceInformation() {
        return listInvoiceInformation;
    }

    public void setListInvoiceInformation(BillingBean listInvoiceInformation) {
        this.listInvoiceInformation = listInvoiceInformation;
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
