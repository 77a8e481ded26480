/* Stand-in for xuexiang XUI's XUISimplePopup (not the library's code): a PopupWindow listing the given items
   (shown with toString()); a tap closes it and reports the adapter, the item and its position. */
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class XUISimplePopup extends PopupWindow {

    public interface OnPopupItemClickListener {
        void onItemClick(ListAdapter adapter, Object item, int position);
    }

    private final Context context;
    private final Object[] items;

    public XUISimplePopup(Context context, Object[] items) {
        super(context);
        this.context = context;
        this.items = items != null ? items : new Object[0];
    }

    public XUISimplePopup create(OnPopupItemClickListener listener) {
        final ArrayAdapter<Object> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(adapter, items[position], position);
            }
        });
        setContentView(listView);
        setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        return this;
    }

    /** Shows the popup below the anchor view. */
    public void showDown(View anchor) {
        showAsDropDown(anchor);
    }
}
