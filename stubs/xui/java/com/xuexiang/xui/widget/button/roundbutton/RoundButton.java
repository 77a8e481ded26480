/* Stand-in for xuexiang XUI's RoundButton (not the library's code): a button with fully rounded ends. */
package com.xuexiang.xui.widget.button.roundbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.xuexiang.xui.utils.ThemeUtils;

/**
 * A plain colour given as android:background (or the theme's colorAccent when none is given)
 * becomes a pill-shaped background; any other background is kept as it is.
 */
public class RoundButton extends Button {

    private GradientDrawable mShape;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        int color;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else if (background == null || attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            color = ThemeUtils.resolveColor(context, android.R.attr.colorAccent);
            if (color == 0) {
                color = Color.parseColor("#299EE3");
            }
        } else {
            return;
        }
        mShape = new GradientDrawable();
        mShape.setColor(ColorStateList.valueOf(color));
        setBackground(mShape);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mShape != null) {
            mShape.setCornerRadius(Math.min(w, h) / 2f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
