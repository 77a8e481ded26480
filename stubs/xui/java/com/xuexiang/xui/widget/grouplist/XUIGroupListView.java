/* Stand-in for xuexiang XUI's XUIGroupListView (not the library's code): a vertical list of sections of clickable rows. */
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class XUIGroupListView extends LinearLayout {

    /**
     * Rows collected with addItemView and placed into the list by addTo.
     */
    public static class Section {
        private final Context mContext;
        private final List<View> mItems = new ArrayList<>();

        Section(Context context) {
            mContext = context;
        }

        public Section addItemView(View itemView, OnClickListener listener) {
            if (listener != null) {
                itemView.setOnClickListener(listener);
            }
            mItems.add(itemView);
            return this;
        }

        public void addTo(XUIGroupListView groupListView) {
            LinearLayout section = new LinearLayout(mContext);
            section.setOrientation(VERTICAL);
            section.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < mItems.size(); i++) {
                if (i > 0) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    section.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
                section.addView(mItems.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtils.dp2px(mContext, 10);
            groupListView.addView(section, lp);
        }
    }

    public XUIGroupListView(Context context) {
        this(context, null);
    }

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    /**
     * A row showing the text.
     */
    public TextView createItemView(CharSequence text) {
        TextView item = new TextView(getContext());
        int pad = DensityUtils.dp2px(getContext(), 15);
        item.setPadding(pad, 0, pad, 0);
        item.setMinHeight(DensityUtils.dp2px(getContext(), 50));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(Color.parseColor("#333333"));
        item.setText(text);
        return item;
    }
}
