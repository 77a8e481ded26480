/* Stand-in for vlayout's VirtualLayoutManager (not the library's code): a vertical GridLayoutManager whose span
   count and span sizes are set by the DelegateAdapter from its sub-adapters' LayoutHelpers. */
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    /**
     * vlayout's own VirtualLayoutManager is no GridLayoutManager and lets the LayoutHelpers place
     * items; this one starts at one span and only follows DelegateAdapter.
     */
    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
