/*
 * Holds one goods-receipt application: a list of line items plus remark and department, each
 * behind a plain getter and setter. The lines are instances of the nested type, which extends
 * BaseBean. Nothing here totals, checks or sorts them.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * Goods-receipt application (module 22) as read back from a flow's object.
 */
public class AddLingYongBean {
    /**
     * The setter keeps the given list rather than a copy, and the field stays null until set, so
     * readers must handle a null list as well as an empty one.
     */
    private List<ListReceiveDetailsBean> listReceiveDetails;
    private String remark;
    private int deptId;
    private String deptName;

    public List<ListReceiveDetailsBean> getListReceiveDetails() {
        return listReceiveDetails;
    }

    public void setListReceiveDetails(List<ListReceiveDetailsBean> listReceiveDetails) {
        this.listReceiveDetails = listReceiveDetails;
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

    /**
     * One received goods line.
     */
    public static class ListReceiveDetailsBean extends BaseBean {
        private String goodsName;
        private String goodsUnit;
        /**
         * An int count that reads 0 until set; negative values are accepted as given.
         */
        private int receiveNumber;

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

        public int getReceiveNumber() {
            return receiveNumber;
        }

        public void setReceiveNumber(int receiveNumber) {
            this.receiveNumber = receiveNumber;
        }
    }
}
