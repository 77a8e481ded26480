/*
 * Holds one reimbursement line as mutable fields behind plain getters and setters. Several values
 * appear as both a code and a display string kept apart. Nothing syncs each pair, so setting
 * happenDate, associatedEvents, projectId or costType leaves its string partner unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.math.BigDecimal;

/**
 * One reimbursement line, sent in "reimbursementDetails" and read back in listReimbursementDetails.
 * associatedEvents is 1-based into BaseString.dataset5; amount starts at zero.
 */
public class BaoXiaoBean extends BaseBean {
    private long happenDate;
    /**
     * A separate text for the date. It is never formatted from happenDate here, so a caller must
     * set both.
     */
    private String happenDateStr;
    /**
     * A 1-based code, so 3 maps to list position 2. correlationEvent beside it is a separate
     * string.
     */
    private int associatedEvents;
    private String correlationEvent;
    private int projectId;
    private String projectName;
    private int costType;
    private String costTypeName;
    /**
     * Because this starts non-null, amounts from fresh lines can be summed with add; for example,
     * adding a line amount of 12.50 to ZERO gives 12.50. A later setAmount(null) removes that
     * guarantee.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * An int count of bills, 0 until set, with no check against negatives.
     */
    private int billNumber;
    private String remark;

    public long getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(long happenDate) {
        this.happenDate = happenDate;
    }

    public String getHappenDateStr() {
        return happenDateStr;
    }

    public void setHappenDateStr(String happenDateStr) {
        this.happenDateStr = happenDateStr;
    }

    public int getAssociatedEvents() {
        return associatedEvents;
    }

    public void setAssociatedEvents(int associatedEvents) {
        this.associatedEvents = associatedEvents;
    }

    public String getCorrelationEvent() {
        return correlationEvent;
    }

    public void setCorrelationEvent(String correlationEvent) {
        this.correlationEvent = correlationEvent;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(int billNumber) {
        this.billNumber = billNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
