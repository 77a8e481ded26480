/* Stand-in for xuexiang XUI's ResUtils (not the library's code): resources read through the application context. */
package com.xuexiang.xui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class ResUtils {

    private ResUtils() {
    }

    /**
     * The running application, as Android's ActivityThread reports it (the app never hands one over).
     */
    @SuppressLint("PrivateApi")
    static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No application is running");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context available", e);
        }
    }

    public static Drawable getDrawable(int resId) {
        return AppCompatResources.getDrawable(getContext(), resId);
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }
}
