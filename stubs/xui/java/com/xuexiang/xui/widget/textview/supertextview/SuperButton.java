/* Stand-in for xuexiang XUI's SuperButton (not the library's code): a button whose background shape is built in code. */
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.xuexiang.xui.utils.DensityUtils;

/**
 * The shape setters only collect values; setUseShape() applies them as the background.
 */
public class SuperButton extends Button {

    private int mShapeType = GradientDrawable.RECTANGLE;
    private int mSolidColor;
    private int mStrokeColor;
    private int mStrokeWidth;
    private float mTopRightRadius;
    private float mBottomRightRadius;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 rectangle, 1 oval, 2 line, 3 ring (GradientDrawable's shape constants).
     */
    public SuperButton setShapeType(int type) {
        mShapeType = type;
        return this;
    }

    public SuperButton setShapeSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    /**
     * Width in dp.
     */
    public SuperButton setShapeStrokeWidth(int widthDp) {
        mStrokeWidth = DensityUtils.dp2px(getContext(), widthDp);
        return this;
    }

    /**
     * Radius in dp.
     */
    public SuperButton setShapeCornersTopRightRadius(float radiusDp) {
        mTopRightRadius = DensityUtils.dp2px(getContext(), radiusDp);
        return this;
    }

    /**
     * Radius in dp.
     */
    public SuperButton setShapeCornersBottomRightRadius(float radiusDp) {
        mBottomRightRadius = DensityUtils.dp2px(getContext(), radiusDp);
        return this;
    }

    public SuperButton setUseShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(mShapeType);
        shape.setColor(mSolidColor);
        if (mStrokeWidth > 0) {
            shape.setStroke(mStrokeWidth, mStrokeColor);
        }
        // The top-left and bottom-left radii are always 0 in this stub, because it has no setters
        // for them; the library's SuperButton also has setters for those corners and for one
        // radius shared by all four.
        shape.setCornerRadii(new float[]{0, 0, mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius, 0, 0});
        setBackground(shape);
        return this;
    }
}
