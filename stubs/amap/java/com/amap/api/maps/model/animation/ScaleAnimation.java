/* Stand-in for AMap's marker ScaleAnimation (not the library's code): scales a marker between two sizes. */
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {

    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public float scaleXAt(long elapsed) {
        return fromX + (toX - fromX) * progress(elapsed);
    }

    @Override
    public float scaleYAt(long elapsed) {
        return fromY + (toY - fromY) * progress(elapsed);
    }
}
