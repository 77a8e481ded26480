/* Stand-in for xuexiang XUI's XUIListPopup (not the library's code): a ListPopupWindow over the given adapter.
   The app only declares a field of this type. */
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

public class XUIListPopup extends ListPopupWindow {

    public XUIListPopup(Context context, ListAdapter adapter) {
        super(context);
        setAdapter(adapter);
    }
}
