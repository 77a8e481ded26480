/* Stand-in for xuexiang XPage's PageOption (not the library's code): names a page and the activity that hosts it. */
package com.xuexiang.xpage.core;

import android.app.Activity;

public class PageOption {

    private final Class<?> pageClazz;
    private Class<? extends Activity> containActivityClazz;

    public PageOption(Class<?> pageClazz) {
        this.pageClazz = pageClazz;
    }

    public PageOption setContainActivityClazz(Class<? extends Activity> containActivityClazz) {
        this.containActivityClazz = containActivityClazz;
        return this;
    }

    public Class<?> getPageClazz() {
        return pageClazz;
    }

    public Class<? extends Activity> getContainActivityClazz() {
        return containActivityClazz;
    }
}
