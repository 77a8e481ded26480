/* Stand-in for xuexiang XUI's BottomSheet (not the library's code): a dialog at the bottom of the screen listing
   text rows; a tap on a row reports the sheet, the row view, its position and its text. */
package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    public BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class BottomListSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private final List<String> items = new ArrayList<>();
        private String title;
        private boolean isCenter;
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this(context, false);
        }

        /** The flag asks for a check mark on a selected row; no row is ever pre-selected here, so it shows none. */
        public BottomListSheetBuilder(Context context, boolean needRightMark) {
            this.context = context;
        }

        public BottomListSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BottomListSheetBuilder addItem(String text) {
            items.add(text);
            return this;
        }

        public BottomListSheetBuilder setIsCenter(boolean isCenter) {
            this.isCenter = isCenter;
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(context);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.GRAY);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(pad, pad, pad, pad);
                list.addView(titleView);
            }
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final String text = items.get(i);
                TextView row = new TextView(context);
                row.setText(text);
                row.setTextColor(Color.BLACK);
                row.setTextSize(16);
                row.setGravity(isCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                row.setClickable(true);
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(sheet, v, position, text);
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            sheet.setContentView(scroll);
            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }
    }
}
