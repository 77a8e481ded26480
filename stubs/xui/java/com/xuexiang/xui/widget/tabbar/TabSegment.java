/* Stand-in for xuexiang XUI's TabSegment (not the library's code): a row of text tabs with an underline indicator, kept in step with a ViewPager. */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public static class Tab {
        private final CharSequence mText;

        public Tab(CharSequence text) {
            mText = text;
        }

        public CharSequence getText() {
            return mText;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    private static final long DOUBLE_TAP_MILLIS = 300;

    private LinearLayout mContainer;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private int mSelected = -1;
    private int mMode = MODE_FIXED;
    private int mItemSpace;
    private boolean mHasIndicator = true;
    private int mNormalColor = Color.parseColor("#666666");
    private int mSelectedColor;
    private long mLastTapTime;
    private ViewPager mViewPager;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSelectedColor = ThemeUtils.resolveColor(context, android.R.attr.colorAccent);
        if (mSelectedColor == 0) {
            mSelectedColor = Color.parseColor("#299EE3");
        }
        mIndicatorPaint.setColor(mSelectedColor);
        setWillNotDraw(false);
    }

    public TabSegment addTab(Tab tab) {
        mTabs.add(tab);
        final int index = mTabs.size() - 1;
        TextView view = new TextView(getContext());
        view.setText(tab.getText());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(mNormalColor);
        view.setOnClickListener(v -> onTabClick(index));
        mContainer.addView(view);
        applyMode();
        if (mSelected < 0) {
            selectTab(0);
        }
        return this;
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        applyMode();
    }

    /**
     * Gap in pixels between tabs in MODE_SCROLLABLE.
     */
    public void setItemSpaceInScrollMode(int space) {
        mItemSpace = space;
        applyMode();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Tab taps switch pages and page swipes switch tabs. With useAdapterTitle the tabs are rebuilt
     * from the adapter's page titles; otherwise the tabs already added stay.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            mContainer.removeAllViews();
            mSelected = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(new Tab(adapter.getPageTitle(i)));
            }
        }
        // The adapter is read only once and a new page listener is added on every call, so a later
        // notifyDataSetChanged does not rebuild the tabs; the library's TabSegment watches the
        // adapter and repopulates the titles when its data changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        if (viewPager.getCurrentItem() < mTabs.size()) {
            selectTab(viewPager.getCurrentItem());
        }
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        if (index == mSelected) {
            boolean doubleTap = now - mLastTapTime < DOUBLE_TAP_MILLIS;
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                if (doubleTap) {
                    l.onDoubleTap(index);
                } else {
                    l.onTabReselected(index);
                }
            }
        } else {
            selectTab(index);
        }
        mLastTapTime = now;
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void selectTab(int index) {
        if (index == mSelected || index < 0 || index >= mTabs.size()) {
            return;
        }
        int old = mSelected;
        mSelected = index;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == index ? mSelectedColor : mNormalColor);
        }
        invalidate();
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
            if (old >= 0) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(index);
        }
    }

    private void applyMode() {
        int pad = DensityUtils.dp2px(getContext(), 8);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            LinearLayout.LayoutParams lp;
            if (mMode == MODE_FIXED) {
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.leftMargin = i == 0 ? 0 : mItemSpace;
            }
            child.setPadding(pad, 0, pad, 0);
            child.setLayoutParams(lp);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mHasIndicator || mSelected < 0 || mSelected >= mContainer.getChildCount()) {
            return;
        }
        View tab = mContainer.getChildAt(mSelected);
        int left = mContainer.getLeft() + tab.getLeft();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - DensityUtils.dp2px(getContext(), 2), left + tab.getWidth(), bottom, mIndicatorPaint);
    }
}
