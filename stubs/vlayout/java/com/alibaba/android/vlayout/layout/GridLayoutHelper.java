/* Stand-in for vlayout's GridLayoutHelper (not the library's code): items in rows of spanCount columns, with gaps
   and padding in pixels. With auto-expand (the default) the items of a short last row share the whole row. */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    private final int spanCount;
    private int vGap;
    private int hGap;
    private boolean autoExpand = true;
    private final int[] padding = new int[4];

    public GridLayoutHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** itemCount is not used: the adapter's own count decides. */
    public GridLayoutHelper(int spanCount, int itemCount) {
        this(spanCount);
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getVGap() {
        return vGap;
    }

    public int getHGap() {
        return hGap;
    }

    public boolean isAutoExpand() {
        return autoExpand;
    }

    /** Left, top, right, bottom. */
    public int[] getPadding() {
        return padding.clone();
    }
}
