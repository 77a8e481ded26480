/* Stand-in for xuexiang XUtil's ClickUtils (not the library's code): press-twice-to-exit helper. */
package com.xuexiang.xutil.common;

import android.os.SystemClock;

public final class ClickUtils {

    private static long sLastExitClick = -1;

    private ClickUtils() {
    }

    /**
     * First call: onRetry (the app shows its "press again" toast). A second call within
     * intervalMillis: onExit.
     */
    public static void exitBy2Click(long intervalMillis, OnClick2ExitListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (sLastExitClick >= 0 && now - sLastExitClick < intervalMillis) {
            sLastExitClick = -1;
            if (listener != null) {
                listener.onExit();
            }
        } else {
            sLastExitClick = now;
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    public interface OnClick2ExitListener {
        void onRetry();

        void onExit();
    }
}
