/*
 * Tints a drawable with a colour resource or clears its tint, changing the same drawable and
 * returning it.
 */
package com.torleto.pt.fragment.workbench.tools;

import android.graphics.drawable.Drawable;

/**
 * <p>描述: 图片着色工具类 </p>
 */
public class DrawableKit {

    /**
     * 给图片着色，colorResId 为颜色资源
     */
    public static Drawable setDrawableTintColor(Drawable drawable, int colorResId) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        drawable.mutate().setTint(ColorKit.getColorSrc(colorResId));
        return drawable;
    }

    /**
     * 去掉图片的着色
     */
    public static Drawable removeDrawableTintColor(Drawable drawable) {
        drawable.setTintList(null);
        return drawable;
    }
}
