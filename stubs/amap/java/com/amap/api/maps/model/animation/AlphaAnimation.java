/* Stand-in for AMap's marker AlphaAnimation (not the library's code): fades a marker between two alphas. */
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {

    private final float from;
    private final float to;

    public AlphaAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public float alphaAt(long elapsed) {
        return from + (to - from) * progress(elapsed);
    }
}
