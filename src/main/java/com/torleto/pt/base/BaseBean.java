/*
 * Holds a set of loosely named fields, including ids, types, a scratch int and scratch strings,
 * flow steps and user ids. Rows, page arguments and events can carry values through it without
 * defining their own fields. It implements Serializable so it can travel inside an Intent or
 * Bundle. There is no logic, so the meaning of each field depends on whoever sets it.
 */
package com.torleto.pt.base;

import com.torleto.pt.fragment.bean.FlowDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 通用基类Bean：列表行、页面参数与事件都借用这些临时字段传值
 */
public class BaseBean implements Serializable {

    private int baseFlowId;
    private int baseType;
    /**
     * Reads 0 when never set, so a 0 cannot be told apart from an unset value.
     */
    private int tempInt;
    /**
     * A String id, unlike the int baseFlowId, so numeric ids must be converted when they are
     * stored here.
     */
    private String baseId;
    private String temp;
    private String baseContent;
    /**
     * Serialized together with the bean, so a non-null list must be serializable along with its
     * elements, or writing fails with NotSerializableException.
     */
    private List<FlowDetailBean.FlowStepInfoVOSBean> flowStepInfo;
    /**
     * Null until set. Its elements are boxed Integers, so compare them with equals.
     */
    private List<Integer> tranUserIds;

    public int getBaseFlowId() {
        return baseFlowId;
    }

    public void setBaseFlowId(int baseFlowId) {
        this.baseFlowId = baseFlowId;
    }

    public int getBaseType() {
        return baseType;
    }

    public void setBaseType(int baseType) {
        this.baseType = baseType;
    }

    public int getTempInt() {
        return tempInt;
    }

    public void setTempInt(int tempInt) {
        this.tempInt = tempInt;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getBaseContent() {
        return baseContent;
    }

    public void setBaseContent(String baseContent) {
        this.baseContent = baseContent;
    }

    public List<FlowDetailBean.FlowStepInfoVOSBean> getFlowStepInfo() {
        return flowStepInfo;
    }

    public void setFlowStepInfo(List<FlowDetailBean.FlowStepInfoVOSBean> flowStepInfo) {
        this.flowStepInfo = flowStepInfo;
    }

    public List<Integer> getTranUserIds() {
        return tranUserIds;
    }

    public void setTranUserIds(List<Integer> tranUserIds) {
        this.tranUserIds = tranUserIds;
    }
}
