/*
 * Moves a frame up and down by animating translationY between 0 and -(realHeight - defaultHeight),
 * so its layout bounds and those of its siblings stay where they are. isTop records the target
 * state, and a single ValueAnimator is cancelled before any new motion, so two animations never
 * compete. The height setters snap to the current state at once, so they may be called in any
 * order before or after toTop and toBottom.
 */
package com.torleto.pt.widget.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A panel that slides between two heights on the screen, given in pixels: the default height
 * (bottom, where it starts) and the real height (top). It moves by their difference with an
 * animated translation, so sliding does not change its layout.
 */
public class HrLayout extends FrameLayout {

    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 300;

    /**
     * Both heights are plain numbers with no layout effect; only their difference is used.
     */
    private float realHeight;
    private float defaultHeight;
    /**
     * Set before the animation starts, so it reports where the panel is heading, not where it
     * currently is.
     */
    private boolean isTop;
    private ValueAnimator animator;

    public HrLayout(Context context) {
        this(context, null);
    }

    public HrLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HrLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRealHeight(float realHeight) {
        this.realHeight = realHeight;
        jumpToState();
    }

    public void setDefaultHeight(float defaultHeight) {
        this.defaultHeight = defaultHeight;
        jumpToState();
    }

    /**
     * Whether the panel is (or is moving) up at the real height.
     */
    public boolean isTop() {
        return isTop;
    }

    /**
     * Slides the panel up by realHeight - defaultHeight.
     */
    public void toTop() {
        isTop = true;
        // With defaultHeight 200 and realHeight 500, the target is -300: the panel moves up 300
        // px.
        animateTo(-(realHeight - defaultHeight));
    }

    /**
     * Slides the panel back down to the default height.
     */
    public void toBottom() {
        isTop = false;
        animateTo(0);
    }

    /**
     * Places the panel at once for the current state, e.g. after a height was changed.
     */
    private void jumpToState() {
        if (animator != null) {
            // Cancelling first stops a running animation from overwriting the snapped position on
            // its next frame.
            animator.cancel();
        }
        setTranslationY(isTop ? -(realHeight - defaultHeight) : 0);
    }

    private void animateTo(float translation) {
        if (animator != null) {
            animator.cancel();
        }
        // Exact equality skips starting an animation that would not move the panel.
        if (getTranslationY() == translation) {
            return;
        }
        // Starts from the current translation, so reversing partway through continues from where
        // the panel is instead of jumping.
        animator = ValueAnimator.ofFloat(getTranslationY(), translation);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setTranslationY((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Keeps the animator from updating a detached view.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
