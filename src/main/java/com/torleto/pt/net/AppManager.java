/*
 * Tracks the app's activities from lifecycle callbacks, so it is filled only once it is registered
 * with the Application. Creation pushes an activity, resuming moves it to the top and destruction
 * drops it, while a separate list holds the activities that are between resume and pause.
 * currentActivity reads the stack and isForeground reads the list.
 */
package com.torleto.pt.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 栈：由 Application 注册的生命周期回调维护
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * A copy-on-write list lets isForeground iterate over a snapshot while the callbacks add or
     * remove entries.
     */
    private final List<Activity> resumed = new CopyOnWriteArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 栈顶的Activity，没有时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 应用是否在前台：该 context 所属应用有处于 resumed 状态的Activity
     */
    public static boolean isForeground(Context context) {
        for (Activity activity : INSTANCE.resumed) {
            // An activity counts when its Application is the same object as the context's
            // application context.
            if (activity.getApplication() == context.getApplicationContext()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed.add(activity);
        // Removing first and then adding moves an activity that is already in the stack to the
        // top, instead of holding it twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
