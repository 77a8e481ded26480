/* Stand-in for xuexiang XUI's ButtonView (not the library's code): a rounded, filled button that dims when disabled. */
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ThemeUtils;

public class ButtonView extends TextView {

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            int color = ThemeUtils.resolveColor(context, android.R.attr.colorAccent);
            shape.setColor(color != 0 ? color : Color.parseColor("#299EE3"));
            shape.setCornerRadius(DensityUtils.dp2px(context, 4));
            setBackground(shape);
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
