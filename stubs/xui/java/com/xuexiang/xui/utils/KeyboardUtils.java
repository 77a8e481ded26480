/* Stand-in for xuexiang XUI's KeyboardUtils (not the library's code): helper to swallow the back key. */
package com.xuexiang.xui.utils;

import android.view.KeyEvent;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Returns false for the back key, so a caller that combines it with super.onKeyDown() with
     * && never lets the back key through; every other key returns true.
     */
    public static boolean onDisableBackKeyDown(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
