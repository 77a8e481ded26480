/*
 * Plain holder for one workbench module: two integer ids, a display name, a logo URL and a flag,
 * all set and read through plain accessors without checks.
 */
package com.torleto.pt.fragment.bean;

/**
 * A workbench module; userModule marks the common modules the user picked.
 */
public class UserWorkModuleBean {
    private int id;
    private int moduleId;
    private String moduleName;
    private String logoUrl;
    /**
     * Starts as false, so a module counts as not picked until setUserModule(true) is called.
     */
    private boolean userModule;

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

    public boolean isUserModule() {
        return userModule;
    }

    public void setUserModule(boolean userModule) {
        this.userModule = userModule;
    }
}
