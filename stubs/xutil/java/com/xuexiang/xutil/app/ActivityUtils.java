/* Stand-in for xuexiang XUtil's ActivityUtils (not the library's code): starts activities from the current activity or the app context. */
package com.xuexiang.xutil.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(), cls);
    }

    public static void startActivity(Class<? extends Activity> cls, String key, boolean value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        startActivity(intent, cls);
    }

    private static void startActivity(Intent intent, Class<? extends Activity> cls) {
        Activity current = XUtil.getActivityLifecycleHelper().getCurrentActivity();
        Context context = current != null ? current : XUtil.getContext();
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
