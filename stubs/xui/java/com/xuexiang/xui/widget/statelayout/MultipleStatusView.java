/* Stand-in for xuexiang XUI's MultipleStatusView (not the library's code): switches between its content and loading / empty / error / no-network views. */
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The children given in the layout are the content. The status view is a centred message (with a
 * spinner while loading); in the error and no-network states a tap on it calls the retry listener.
 */
public class MultipleStatusView extends FrameLayout {

    private LinearLayout mStatusView;
    private ProgressBar mProgress;
    private TextView mMessage;
    private OnClickListener mRetryListener;
    private boolean mRetryEnabled;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showContent() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
        for (View view : contentViews()) {
            view.setVisibility(VISIBLE);
        }
    }

    public void showLoading() {
        showStatus(true, "加载中...", false);
    }

    public void showEmpty() {
        showStatus(false, "暂无数据", false);
    }

    public void showError() {
        showStatus(false, "加载失败，点击重试", true);
    }

    public void showNoNetwork() {
        showStatus(false, "网络不可用，点击重试", true);
    }

    private List<View> contentViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStatusView) {
                views.add(child);
            }
        }
        return views;
    }

    private void showStatus(boolean loading, String message, boolean retry) {
        for (View view : contentViews()) {
            view.setVisibility(GONE);
        }
        // The status view is built here in code, once, and then reused for all four states with
        // fixed message texts. XUI's MultipleStatusView instead inflates a separate layout
        // resource for each state.
        if (mStatusView == null) {
            Context context = getContext();
            mStatusView = new LinearLayout(context);
            mStatusView.setOrientation(LinearLayout.VERTICAL);
            mStatusView.setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context);
            mMessage = new TextView(context);
            mMessage.setTextColor(Color.parseColor("#999999"));
            mMessage.setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            mMessage.setPadding(pad, pad, pad, pad);
            mStatusView.addView(mProgress);
            mStatusView.addView(mMessage);
            mStatusView.setOnClickListener(v -> {
                if (mRetryEnabled && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            });
            addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mRetryEnabled = retry;
        mStatusView.setClickable(retry);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(message);
        mStatusView.setVisibility(VISIBLE);
    }
}
