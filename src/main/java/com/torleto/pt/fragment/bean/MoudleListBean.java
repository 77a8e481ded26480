/*
 * Holds one named group of approval modules, each entry pairing an int moduleId with its display
 * name. Accessors store and return values unchanged.
 */
package com.torleto.pt.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * A group of approval modules from getUserFlowModuleList.
 */
public class MoudleListBean extends BaseBean {
    /**
     * The group and each module both use the name companyModuleName. They are separate fields on
     * separate types and hold separate values.
     */
    private String companyModuleName;
    private List<FlowCompanyModuleListBean> flowCompanyModuleList;

    public String getCompanyModuleName() {
        return companyModuleName;
    }

    public void setCompanyModuleName(String companyModuleName) {
        this.companyModuleName = companyModuleName;
    }

    public List<FlowCompanyModuleListBean> getFlowCompanyModuleList() {
        return flowCompanyModuleList;
    }

    public void setFlowCompanyModuleList(List<FlowCompanyModuleListBean> flowCompanyModuleList) {
        this.flowCompanyModuleList = flowCompanyModuleList;
    }

    /**
     * One module of the group.
     */
    public static class FlowCompanyModuleListBean {
        /**
         * Kept as an int, whereas FlowDetailBean holds moduleId as a String, so matching the two
         * needs String.valueOf or a parse.
         */
        private int moduleId;
        private String companyModuleName;

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public String getCompanyModuleName() {
            return companyModuleName;
        }

        public void setCompanyModuleName(String companyModuleName) {
            this.companyModuleName = companyModuleName;
        }
    }
}
