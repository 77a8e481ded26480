/*
 * Carries a boolean check flag and an AMap search PoiItem as the result of a sign-in address
 * change.
 */
package com.torleto.pt.allbean.bean;

import com.amap.api.services.core.PoiItem;

/**
 * 签到地址回调参数
 */

public class SignInAddressChangeResultBean {

    /**
     * Uses the usual bean names for a boolean called isCheck: the getter is isCheck and the setter
     * is setCheck.
     */
    private boolean isCheck;
    private PoiItem poiItem;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }
}
