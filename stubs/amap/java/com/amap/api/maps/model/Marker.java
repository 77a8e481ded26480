/* Stand-in for AMap's Marker (not the library's code): an icon on the map at a coordinate, or pinned to a screen
   pixel, optionally animated. */
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.SystemClock;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {

    private final MarkerOptions options;
    private final Projection projection;
    private final Runnable onChange;
    private LatLng position;
    private Point pixel;
    private Animation animation;
    private long animationStart = -1;
    private boolean removed;

    /** onChange is run after every change so the map redraws. */
    public Marker(MarkerOptions options, Projection projection, Runnable onChange) {
        // Apps get markers from AMap.addMarker in the library; this stub's public constructor
        // instead wires in the options, the projection used for pixel conversion and the redraw
        // callback.
        this.options = options;
        this.projection = projection;
        this.onChange = onChange;
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
        onChange.run();
    }

    /** Pins the marker to a screen pixel: it stays there while the map moves under it. */
    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
        onChange.run();
    }

    /** The coordinate, or for a pinned marker the coordinate under its pixel now. */
    public LatLng getPosition() {
        return pixel != null ? projection.fromScreenLocation(pixel) : position;
    }

    /** The screen pixel the marker is drawn at now, or null if it has no position. */
    public Point getScreenPosition() {
        if (pixel != null) {
            return new Point(pixel);
        }
        return position == null ? null : projection.toScreenLocation(position);
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        this.animationStart = -1;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animationStart = SystemClock.uptimeMillis();
        onChange.run();
        return true;
    }

    /** The animation in effect now, or null when none is running. */
    public Animation getRunningAnimation() {
        return animation != null && animationStart >= 0 ? animation : null;
    }

    /** Milliseconds since startAnimation. */
    public long getAnimationElapsed() {
        return SystemClock.uptimeMillis() - animationStart;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
