/* Stand-in for xuexiang XUtil's ResUtils (not the library's code): resource look-ups through the app context. */
package com.xuexiang.xutil.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.xuexiang.xutil.XUtil;

public final class ResUtils {

    private ResUtils() {
    }

    public static Drawable getDrawable(int resId) {
        return XUtil.getContext().getDrawable(resId);
    }

    /**
     * Loads a drawable (vector drawables included) with the given context's theme.
     */
    public static Drawable getVectorDrawable(Context context, int resId) {
        return (context != null ? context : XUtil.getContext()).getDrawable(resId);
    }

    public static String[] getStringArray(int resId) {
        return XUtil.getContext().getResources().getStringArray(resId);
    }
}
