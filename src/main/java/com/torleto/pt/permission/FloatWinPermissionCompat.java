/*
 * Single shared helper that opens the system screen where the user can let this app draw over
 * other apps. It only opens the page and does not check the outcome.
 */
package com.torleto.pt.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限：打开系统的悬浮窗权限设置页
 */
public class FloatWinPermissionCompat {

    private static final FloatWinPermissionCompat INSTANCE = new FloatWinPermissionCompat();

    private FloatWinPermissionCompat() {
    }

    public static FloatWinPermissionCompat getInstance() {
        return INSTANCE;
    }

    /**
     * 跳转到本应用的悬浮窗权限设置页
     */
    public void apply(Activity activity) {
        // The package: URI points the settings page at this app instead of at the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
