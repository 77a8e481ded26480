/*
 * Writes error log lines under one fixed tag; a null message is printed as "null".
 */
package com.torleto.pt.net.util;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
