/* Stand-in for AMap's marker Animation (not the library's code): a timed change of a marker's alpha and scale,
   evaluated when the map draws. */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    long duration = 250;
    int repeatCount;
    Interpolator interpolator;
    /** The interpolator of an enclosing set that shares its own, if any. */
    Interpolator shared;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Extra runs after the first; -1 repeats forever. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Whether the animation still changes at elapsed ms after its start. */
    public boolean isRunning(long elapsed) {
        return repeatCount < 0 || elapsed < duration * (repeatCount + 1L);
    }

    public float alphaAt(long elapsed) {
        return 1f;
    }

    public float scaleXAt(long elapsed) {
        return 1f;
    }

    public float scaleYAt(long elapsed) {
        return 1f;
    }

    /** Interpolated progress 0..1 within the current run; 1 once all runs are over. */
    float progress(long elapsed) {
        float t;
        if (duration <= 0 || !isRunning(elapsed)) {
            t = 1f;
        } else {
            t = (elapsed % duration) / (float) duration;
        }
        Interpolator i = shared != null ? shared : interpolator;
        return i != null ? i.getInterpolation(t) : t;
    }
}
