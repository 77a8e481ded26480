/* Stand-in for SmartRefreshLayout 1.x (not the library's code): a FrameLayout around the content where a pull down at the top
 * refreshes and reaching the bottom (by scrolling or pulling up) loads more. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Nothing is drawn above or below the content, unlike the library, which shows a header while
 * refreshing and a footer while loading more; here only the first child's translation shows a
 * pull.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Pull distance (dp, after damping) that starts a refresh or load more on release. */
    private static final int TRIGGER_DP = 60;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private final int mTouchSlop;
    private final int mTriggerPx;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mDrag;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::checkReachedBottom;
    private final RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkReachedBottom();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerPx = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * Starts a refresh and calls the refresh listener right away. Does nothing (returns false) when
     * refresh is disabled or a refresh or load more is already running. A refresh clears the
     * no-more-data state.
     */
    @Override
    public boolean autoRefresh() {
        // In the library, autoRefresh first animates the header open and only then calls
        // onRefresh, whereas here the state and the listener change at once and the content does
        // not move.
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Starts a load more and calls the load-more listener right away. Does nothing (returns false)
     * when load more is disabled, no more data was reported, or a refresh or load more is running.
     */
    @Override
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        settleContent(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        settleContent(0);
        return this;
    }

    /**
     * Ends the load more; further load more is blocked until the next refresh.
     */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A list content reports its scrolls directly; other content is watched through the window.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(mListScrollListener);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).removeOnScrollListener(mListScrollListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    /** Loads more once the content has been scrolled to its end. */
    private void checkReachedBottom() {
        View content = getContent();
        if (content != null && isShown() && mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading
                && canScroll(content, -1) && !canScroll(content, 1)) {
            autoLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getY());
            default:
                return mDrag != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0 && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                View content = getContent();
                if (content != null) {
                    content.setTranslationY(pullOffset(ev.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != 0) {
                    float offset = pullOffset(ev.getY());
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    int drag = mDrag;
                    mDrag = 0;
                    if (release && drag > 0 && offset >= mTriggerPx) {
                        // The content stays lowered while refreshing; finishRefresh moves it back.
                        settleContent(mTriggerPx);
                        if (!autoRefresh()) {
                            settleContent(0);
                        }
                    } else if (release && drag < 0 && -offset >= mTriggerPx) {
                        settleContent(0);
                        autoLoadMore();
                    } else {
                        settleContent(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Starts a pull when the finger moved past the slop toward an edge the content cannot scroll past. */
    private boolean startDragIfNeeded(float y) {
        if (mDrag != 0) {
            return true;
        }
        if (mRefreshing || mLoading) {
            return false;
        }
        View content = getContent();
        float dy = y - mDownY;
        if (dy > mTouchSlop && mEnableRefresh && (content == null || !canScroll(content, -1))) {
            mDrag = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData
                && (content == null || !canScroll(content, 1))) {
            mDrag = -1;
        }
        return mDrag != 0;
    }

    /** Damped pull distance, only in the direction of the current drag. */
    private float pullOffset(float y) {
        float offset = (y - mDownY) / 2f;
        return mDrag > 0 ? Math.max(0f, offset) : Math.min(0f, offset);
    }

    private void settleContent(float translationY) {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(translationY).setDuration(200).start();
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Whether the view, or a visible scrolling view inside it, can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
