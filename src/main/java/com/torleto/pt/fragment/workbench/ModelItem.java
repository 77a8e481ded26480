/*
 * Plain data holder for one approval module in the workbench list: two separate ids, a display
 * name, a logo address and a status flag. It only stores what is set and makes no checks, so the
 * int fields read 0 and the strings null until a setter fills them.
 */
package com.torleto.pt.fragment.workbench;

import com.torleto.pt.base.BaseBean;

/**
 * An approval module from getModuleList; status 1 is in the common list, 2 is not.
 */
public class ModelItem extends BaseBean {
    private int id;
    private int moduleId;
    private String moduleName;
    private String logoUrl;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
