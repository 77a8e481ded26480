/*
 * Shows one dot per page of a ViewPager2 and colours the dot of the current page. bindViewPager
 * registers a page callback that records the selected page and an adapter observer for count
 * changes. Both lead to updateDots, which resizes the row of child views to the adapter's item
 * count and repaints every dot. Dot size and spacing are converted from dp once, at construction.
 */
package com.torleto.pt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of dots, one per page of a ViewPager2, with the current page's dot highlighted. It follows
 * the pager's page changes and its adapter's page count.
 */
public class CustomIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#2A8CF7");
    private static final int COLOR_NORMAL = Color.parseColor("#D8D8D8");

    private final int dotSize;
    private final int dotMargin;

    private ViewPager2 viewPager;
    private RecyclerView.Adapter<?> adapter;
    private int selected;

    /**
     * Kept in a field so the same instance can be unregistered on the next bind.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            updateDots();
        }
    };

    /**
     * Only these three events can change the item count; moves and in-place changes keep the
     * default no-op handling.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateDots();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateDots();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateDots();
        }
    };

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The dp helper truncates: 6 dp at density 2.0 is 12 px, while 3 dp at density 1.5 is 4.5
        // and becomes 4 px.
        dotSize = dp(6);
        dotMargin = dp(3);
    }

    /**
     * Follows the given pager from now on; binding again (also after the pager got a new adapter)
     * drops the earlier pager and adapter.
     */
    public void bindViewPager(ViewPager2 pager) {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            // Clearing adapter means a later unbind, or a pager without an adapter, shows no dots
            // rather than the old count.
            adapter = null;
        }
        viewPager = pager;
        if (pager == null) {
            removeAllViews();
            return;
        }
        adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Reads the pager's current page before the first draw, so the dot for a page already on
        // screen is marked.
        selected = pager.getCurrentItem();
        pager.registerOnPageChangeCallback(pageChangeCallback);
        updateDots();
    }

    private void updateDots() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Reuses existing dot views and only removes or adds the difference; going from 5 pages to
        // 3, for example, removes the last two views.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotMargin;
            lp.rightMargin = dotMargin;
            addView(dot, lp);
        }
        // Every dot gets a new drawable on each update. If selected lies outside 0 to count - 1,
        // no dot is highlighted.
        for (int i = 0; i < count; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
