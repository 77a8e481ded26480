/*
 * Lazy singleton over the private "settings" SharedPreferences file, opened with XUtil.getContext
 * on the first getInstance call. getInstance is synchronized so that concurrent first calls create
 * only one instance.
 */
package com.torleto.pt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuexiang.xutil.XUtil;

/**
 * 应用设置
 */
public class SettingSPUtils {

    private static final String KEY_USE_CUSTOM_THEME = "is_use_custom_theme";
    private static SettingSPUtils sInstance;
    private final SharedPreferences preferences;

    private SettingSPUtils(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingSPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SettingSPUtils(XUtil.getContext());
        }
        return sInstance;
    }

    public boolean isUseCustomTheme() {
        // Returns false until the key has been written.
        return preferences.getBoolean(KEY_USE_CUSTOM_THEME, false);
    }
}
