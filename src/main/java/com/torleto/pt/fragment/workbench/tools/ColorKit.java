/*
 * Resolves a colour resource id to its packed int colour value through a Context's resources.
 */
package com.torleto.pt.fragment.workbench.tools;

import android.content.Context;

import com.torleto.pt.utils.MyUtil;

/**
 * <p>描述: 颜色工具类 </p>
 */
public class ColorKit {
    public static  int getColorSrc(int resId) {
        // Falls back to MyUtil's context.
        return getColorSrc(MyUtil.getContext(), resId);
    }
    public static  int getColorSrc(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

}
