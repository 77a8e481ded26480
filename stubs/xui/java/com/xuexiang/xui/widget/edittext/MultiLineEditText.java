/* Stand-in for xuexiang XUI's MultiLineEditText (not the library's code): a framed multi-line input with a character count. */
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

/**
 * Layout attribute: app:mlet_hintText.
 */
public class MultiLineEditText extends LinearLayout {

    private EditText mEditText;
    private TextView mCountText;

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dp2px(context, 8);
        if (getBackground() == null) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(DensityUtils.dp2px(context, 1), Color.parseColor("#DDDDDD"));
            frame.setCornerRadius(DensityUtils.dp2px(context, 4));
            setBackground(frame);
        }
        setPadding(pad, pad, pad, pad);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setMinLines(3);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mCountText = new TextView(context);
        mCountText.setGravity(Gravity.END);
        mCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountText.setTextColor(Color.parseColor("#999999"));
        addView(mCountText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count shows only the current length, whereas the library's MultiLineEditText
                // shows it against its mlet_maxCount limit.
                mCountText.setText(String.valueOf(s.length()));
            }
        });
        mCountText.setText("0");

        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only mlet_hintText is read here, matched by attribute name in any namespace, so
                // the library's other mlet_ attributes, such as mlet_maxCount, have no effect in
                // this stub.
                if ("mlet_hintText".equals(attrs.getAttributeName(i))) {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    mEditText.setHint(resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i));
                }
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getContentText() {
        return mEditText.getText().toString();
    }

    public MultiLineEditText setContentText(CharSequence text) {
        mEditText.setText(text);
        if (text != null) {
            mEditText.setSelection(mEditText.length());
        }
        return this;
    }

    public MultiLineEditText setHintText(CharSequence hint) {
        mEditText.setHint(hint);
        return this;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mEditText.getText());
    }
}
