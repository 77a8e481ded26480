/* Stand-in for xuexiang XUI's SuperTextView (not the library's code): a row with left/center/right texts, optional icons and an optional center input. */
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.utils.DensityUtils;

/**
 * Layout attributes: app:sLeftTextString, app:sCenterTextString, app:sRightTextString. When the
 * tag also has android:hint or android:inputType, the center is an input field (hint and input
 * type applied, sCenterTextString as its starting text).
 */
public class SuperTextView extends LinearLayout {

    public interface OnRightImageViewClickListener {
        void onClick(ImageView imageView);
    }

    private ImageView mLeftIcon;
    private TextView mLeftTopTv;
    private TextView mLeftTv;
    private TextView mLeftBottomTv;
    private TextView mCenterTv;
    private EditText mCenterEdit;
    private TextView mRightTv;
    private TextView mRightBottomTv;
    private ImageView mRightIcon;
    private OnRightImageViewClickListener mRightIconListener;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int pad = DensityUtils.dp2px(context, 15);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        initViews(context);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void initViews(Context context) {
        int gap = DensityUtils.dp2px(context, 8);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.rightMargin = gap;
        addView(mLeftIcon, iconLp);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        mLeftTopTv = newText(context, 13, Color.parseColor("#666666"));
        mLeftTopTv.setVisibility(GONE);
        mLeftTv = newText(context, 15, Color.parseColor("#333333"));
        mLeftBottomTv = newText(context, 13, Color.parseColor("#999999"));
        mLeftBottomTv.setVisibility(GONE);
        left.addView(mLeftTopTv);
        left.addView(mLeftTv);
        left.addView(mLeftBottomTv);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mCenterTv = newText(context, 15, Color.parseColor("#333333"));
        mCenterTv.setGravity(Gravity.CENTER);
        LayoutParams centerLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        centerLp.leftMargin = gap;
        centerLp.rightMargin = gap;
        addView(mCenterTv, centerLp);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        right.setGravity(Gravity.END);
        mRightTv = newText(context, 14, Color.parseColor("#666666"));
        mRightTv.setGravity(Gravity.END);
        mRightBottomTv = newText(context, 13, Color.parseColor("#999999"));
        mRightBottomTv.setGravity(Gravity.END);
        mRightBottomTv.setVisibility(GONE);
        right.addView(mRightTv);
        right.addView(mRightBottomTv);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightIcon = new ImageView(context);
        mRightIcon.setVisibility(GONE);
        mRightIcon.setOnClickListener(v -> {
            if (mRightIconListener != null) {
                mRightIconListener.onClick(mRightIcon);
            }
        });
        LayoutParams rightIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIconLp.leftMargin = gap;
        addView(mRightIcon, rightIconLp);
    }

    private static TextView newText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        String center = null;
        // Only these three text attributes are matched, by bare name in any namespace; other XUI
        // SuperTextView attributes on the tag, such as sLeftIconRes or sRightTextColor, are
        // ignored by this stub, while XUI applies them.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("sLeftTextString".equals(name)) {
                mLeftTv.setText(attrText(context, attrs, i));
            } else if ("sCenterTextString".equals(name)) {
                center = attrText(context, attrs, i);
            } else if ("sRightTextString".equals(name)) {
                mRightTv.setText(attrText(context, attrs, i));
            }
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        CharSequence hint = a.getText(0);
        boolean hasInputType = a.hasValue(1);
        int inputType = a.getInt(1, 0);
        a.recycle();
        if (hint != null || hasInputType) {
            EditText edit = getCenterEditText();
            edit.setHint(hint);
            if (hasInputType) {
                edit.setInputType(inputType);
            }
            edit.setText(center);
        } else {
            mCenterTv.setText(center);
        }
    }

    private static String attrText(Context context, AttributeSet attrs, int index) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        return resId != 0 ? context.getString(resId) : attrs.getAttributeValue(index);
    }

    private static void setOptional(TextView tv, CharSequence text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public SuperTextView setLeftString(CharSequence text) {
        mLeftTv.setText(text);
        return this;
    }

    public String getLeftString() {
        return mLeftTv.getText().toString();
    }

    public SuperTextView setLeftTopString(CharSequence text) {
        setOptional(mLeftTopTv, text);
        return this;
    }

    public SuperTextView setLeftBottomString(CharSequence text) {
        setOptional(mLeftBottomTv, text);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        mRightTv.setText(text);
        return this;
    }

    public String getRightString() {
        return mRightTv.getText().toString();
    }

    public SuperTextView setRightBottomString(CharSequence text) {
        setOptional(mRightBottomTv, text);
        return this;
    }

    public TextView getRightTextView() {
        return mRightTv;
    }

    /**
     * The center input field; a row built without one turns its center into an input here.
     */
    public EditText getCenterEditText() {
        if (mCenterEdit == null) {
            mCenterEdit = new EditText(getContext());
            mCenterEdit.setBackground(null);
            mCenterEdit.setPadding(0, 0, 0, 0);
            mCenterEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mCenterEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            mCenterEdit.setText(mCenterTv.getText());
            int index = indexOfChild(mCenterTv);
            ViewGroup.LayoutParams lp = mCenterTv.getLayoutParams();
            removeViewAt(index);
            addView(mCenterEdit, index, lp);
        }
        return mCenterEdit;
    }

    public SuperTextView setCenterEditString(CharSequence text) {
        getCenterEditText().setText(text);
        return this;
    }

    /**
     * The typed center text, or the center label when the row has no input.
     */
    public String getCenterEditValue() {
        return mCenterEdit != null ? mCenterEdit.getText().toString() : mCenterTv.getText().toString();
    }

    public SuperTextView setLeftIcon(int resId) {
        return setLeftIcon(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public SuperTextView setLeftIcon(Drawable drawable) {
        mLeftIcon.setImageDrawable(drawable);
        mLeftIcon.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        return setRightIcon(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public SuperTextView setRightIcon(Drawable drawable) {
        mRightIcon.setImageDrawable(drawable);
        mRightIcon.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setLeftTvDrawableLeft(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftTv.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public SuperTextView setRightImageViewClickListener(OnRightImageViewClickListener listener) {
        mRightIconListener = listener;
        return this;
    }
}
