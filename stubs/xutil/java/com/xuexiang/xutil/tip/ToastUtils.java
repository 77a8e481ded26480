/* Stand-in for xuexiang XUtil's ToastUtils (not the library's code): shows a short android Toast on the main thread. */
package com.xuexiang.xutil.tip;

import android.text.TextUtils;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public final class ToastUtils {

    private static Toast sToast;

    private ToastUtils() {
    }

    /**
     * Shows the text as a short toast, replacing the previous one. Empty or null text shows nothing.
     */
    public static void toast(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        XUtil.runOnUiThread(() -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(XUtil.getContext(), text, Toast.LENGTH_SHORT);
            sToast.show();
        });
    }
}
