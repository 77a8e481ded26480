/*
 * Builds one watcher per call to setListener. The constructor hooks a global layout observer onto
 * the window's decor view, and on each layout the visible window height is compared with the
 * height stored last time. A drop of more than MIN_KEYBOARD_HEIGHT is reported as the keyboard
 * showing and a rise of the same size as it hiding; the stored height is updated only then.
 */
package com.torleto.pt.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching the visible height of the activity's
 * window change on each global layout.
 */
public class SoftKeyBoardListener {

    /**
     * Height changes smaller than this (in pixels) are taken as other layout changes, not the
     * keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * Visible height of the window at the last check; 0 before the first layout.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible frame leaves out whatever covers the window, such as the keyboard,
                // so its height shrinks while the keyboard is up.
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the starting height and reports nothing, so a
                // keyboard that is already open at that moment becomes part of the baseline.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // The visible part shrank by the keyboard's height: it opened.
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // Changes of 200 or less leave the stored height as it is, so several of them
                    // add up against it until one comparison passes the limit.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // The visible part grew by the keyboard's height: it closed.
                if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        /**
         * @param height how many pixels the keyboard takes
         */
        void keyBoardShow(int height);

        /**
         * @param height how many pixels the keyboard took
         */
        void keyBoardHide(int height);
    }

    /**
     * Starts watching the activity's window; the listener stays registered as long as the window.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The watcher is not kept here. The observer's callback refers to the watcher's fields and
        // so keeps it alive, and each call adds one more observer.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }
}
