/* Stand-in for xuexiang XUtil's XUtil (not the library's code): holds the application context and the activity tracker. */
package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xutil.app.ActivityLifecycleHelper;

public final class XUtil {

    private static Application sApp;
    private static ActivityLifecycleHelper sHelper;
    private static Handler sMainHandler;

    private XUtil() {
    }

    /**
     * Must be called from the app's Application.onCreate; every other util uses this context.
     */
    public static void init(Application application) {
        if (sApp == application) {
            return;
        }
        if (sApp != null && sHelper != null) {
            sApp.unregisterActivityLifecycleCallbacks(sHelper);
        }
        sApp = application;
        sHelper = new ActivityLifecycleHelper();
        application.registerActivityLifecycleCallbacks(sHelper);
    }

    public static Context getContext() {
        if (sApp == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sApp;
    }

    public static ActivityLifecycleHelper getActivityLifecycleHelper() {
        if (sHelper == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sHelper;
    }

    /**
     * Finishes every live activity. The process itself is left running.
     */
    public static void exitApp() {
        if (sHelper != null) {
            sHelper.exit();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
