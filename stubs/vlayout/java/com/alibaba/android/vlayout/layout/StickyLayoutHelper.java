/* Stand-in for vlayout's StickyLayoutHelper (not the library's code): a full-row item. It scrolls with the list;
   it does not stick to the edge. */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StickyLayoutHelper extends LayoutHelper {

    private boolean stickyStart = true;

    /**
     * The stored side is never read in this stub, whereas vlayout uses it to choose whether the
     * item sticks to the top or the bottom.
     */
    public void setStickyStart(boolean stickyStart) {
        this.stickyStart = stickyStart;
    }
}
