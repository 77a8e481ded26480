/* Stand-in for xuexiang XUI's TitleBar (not the library's code): a title bar with a back button, a centred title and right-side actions. */
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ThemeUtils;

/**
 * Layout attribute: app:tb_titleText. The background defaults to the theme's colorPrimary with
 * white texts and a back arrow on the left.
 */
public class TitleBar extends RelativeLayout {

    /**
     * A button on the right side of the bar.
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public abstract static class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }

    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    private TextView mLeftText;
    private TextView mTitleText;
    private LinearLayout mActionLayout;
    private int mBarHeight;
    private int mActionTextColor = Color.WHITE;
    private boolean mImmersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = DensityUtils.dp2px(context, 48);
        if (getBackground() == null) {
            int primary = ThemeUtils.resolveColor(context, android.R.attr.colorPrimary);
            setBackgroundColor(primary != 0 ? primary : Color.parseColor("#299EE3"));
        }
        int pad = DensityUtils.dp2px(context, 12);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setTextColor(Color.WHITE);
        mLeftText.setPadding(pad, 0, pad, 0);
        mLeftText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        DrawerArrowDrawable arrow = new DrawerArrowDrawable(context);
        arrow.setProgress(1f);
        arrow.setColor(Color.WHITE);
        setLeftImageDrawable(arrow);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLp.addRule(ALIGN_PARENT_START);
        addView(mLeftText, leftLp);

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_HORIZONTAL);
        addView(mTitleText, titleLp);

        mActionLayout = new LinearLayout(context);
        mActionLayout.setOrientation(LinearLayout.HORIZONTAL);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams actionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionLp.addRule(ALIGN_PARENT_END);
        addView(mActionLayout, actionLp);

        // Of the layout attributes, only tb_titleText is read here; the library's TitleBar reads
        // more of its tb_ attributes, and this stub ignores them.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("tb_titleText".equals(attrs.getAttributeName(i))) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    mTitleText.setText(resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mBarHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * When immersive, the bar adds the status bar height on top so it can sit under a translucent
     * status bar (the height comes from the window insets the bar receives).
     */
    public TitleBar setImmersive(boolean immersive) {
        mImmersive = immersive;
        if (!immersive) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        }
        requestApplyInsets();
        return this;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (mImmersive) {
            setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(), getPaddingRight(), getPaddingBottom());
        }
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Height of the bar itself in pixels, not counting the immersive status bar space.
     */
    public TitleBar setHeight(int height) {
        mBarHeight = height;
        requestLayout();
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleText.setText(title);
        return this;
    }

    public TitleBar setTitleColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    public TitleBar setLeftText(CharSequence text) {
        mLeftText.setText(text);
        return this;
    }

    public TitleBar setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
        return this;
    }

    public TitleBar setLeftImageDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftText.setCompoundDrawablesRelative(drawable, null, null, null);
        return this;
    }

    public TitleBar setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }

    public TitleBar setActionTextColor(int color) {
        mActionTextColor = color;
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            View child = mActionLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        return this;
    }

    /**
     * Adds a right-side button showing the action's image or text; a tap calls performAction.
     */
    public View addAction(final Action action) {
        Context context = getContext();
        int pad = DensityUtils.dp2px(context, 12);
        View view;
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageDrawable(ContextCompat.getDrawable(context, action.getDrawable()));
            view = image;
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(mActionTextColor);
            text.setText(action.getText());
            view = text;
        }
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(action::performAction);
        mActionLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
