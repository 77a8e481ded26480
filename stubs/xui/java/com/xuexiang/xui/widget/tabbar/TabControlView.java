/* Stand-in for xuexiang XUI's TabControlView (not the library's code): a segmented single choice that reports the chosen tab. */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The segments are the RadioButton children given in the layout: android:text is the tab name
 * and android:tag (if any) its value, otherwise the value is the name too.
 */
public class TabControlView extends RadioGroup {

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }

    private OnTabSelectionChangedListener mListener;

    public TabControlView(Context context) {
        this(context, null);
    }

    /**
     * Only RadioGroup's own attributes are read here, so tcv_items and tcv_values in a layout have
     * no effect; XUI's TabControlView builds its tabs from those attributes instead.
     */
    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = findViewById(checkedId);
            if (mListener == null || button == null || !button.isChecked()) {
                return;
            }
            String title = button.getText().toString();
            mListener.newSelection(title, button.getTag() != null ? button.getTag().toString() : title);
        });
    }

    public TabControlView setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        mListener = listener;
        return this;
    }
}
