/*
 * Thin wrappers over xutil ToastUtils. A resource id is resolved to text first, and error shows
 * the same plain toast as toast.
 */
package com.torleto.pt.utils;

import androidx.annotation.StringRes;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

public class XToastUtils {

    public static void toast(String message) {
        ToastUtils.toast(message);
    }

    public static void toast(@StringRes int resId) {
        ToastUtils.toast(XUtil.getContext().getString(resId));
    }

    public static void error(String message) {
        ToastUtils.toast(message);
    }
}
