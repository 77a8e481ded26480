/*
 * A plain holder for one purchase application: its type, goods lines, total with its written-out
 * form, remark, department and attachments. No method checks or derives anything, so the total is
 * never recomputed from listPurchaseDetails and the type is not range-checked.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.activity.chat.bean.FileInfoChat;

import java.math.BigDecimal;
import java.util.List;

/**
 * Purchase application (module 23) as read back from a flow's object.
 * purchaseType 1 and 2 index BaseString.dataset7 1-based; 4 is a project purchase.
 */
public class AddCaiGouBean {
    /**
     * Reads 0 until set. That value is none of the codes the class comment lists, so an unset type
     * can be told apart.
     */
    private int purchaseType;
    /**
     * Null until set, so check for null before iterating.
     */
    private List<GoodsBean> listPurchaseDetails;
    /**
     * BigDecimal keeps the amount exact. It stays null until set, and amountInWords is stored
     * separately.
     */
    private BigDecimal totalAmount;
    private String amountInWords;
    private String remark;
    /**
     * deptId reads 0 until set, and deptName is not kept in step with it.
     */
    private int deptId;
    private String deptName;
    private List<FileInfoChat> listEnclosure;

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public List<GoodsBean> getListPurchaseDetails() {
        return listPurchaseDetails;
    }

    public void setListPurchaseDetails(List<GoodsBean> listPurchaseDetails) {
        this.listPurchaseDetails = listPurchaseDetails;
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
}
