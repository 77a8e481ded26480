/*
 * Holds one goods line for either a purchase or a receipt. The same class carries purchaseNumber
 * and purchaseAmount for one use and receiveNumber for the other. In any instance, fields never
 * set keep 0 or null. All accessors store and return values unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

/**
 * One goods line, sent in "purchaseDetails" (purchase) or "receiveDetails" (receipt).
 */
public class GoodsBean extends BaseBean {
    private String goodsName;
    private String goodsUnit;
    /**
     * Counts are ints while purchaseAmount is a String, so an amount must be parsed before any
     * arithmetic. An unset count reads as 0.
     */
    private int purchaseNumber;
    private String purchaseAmount;
    private int receiveNumber;
    /**
     * projectId and projectName are stored separately. Setting the id neither looks up nor changes
     * the name.
     */
    private int projectId;
    private String projectName;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public int getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(int purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public int getReceiveNumber() {
        return receiveNumber;
    }

    public void setReceiveNumber(int receiveNumber) {
        this.receiveNumber = receiveNumber;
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
}
