/* Stand-in for AMap's AMap controller (not the library's code): keeps the camera, markers, circles and the map's
   own location (from LocationSetting or an app LocationSource), draws them in its MapView and reports load,
   camera and location events on the main looper. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable redraw = this::invalidate;

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean centredOnFix;
    private Location myLocation;
    private LocationSource locationSource;
    private boolean sourceActive;
    private boolean loaded;

    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private final Runnable locationTick = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || locationSource != null) {
                return;
            }
            handler.postDelayed(this, Math.max(100, myLocationStyle.getInterval()));
            onMyLocation(LocationSetting.newLocation("amap"));
        }
    };

    private final LocationSource.OnLocationChangedListener sourceListener = location -> {
        if (myLocationEnabled && location != null) {
            onMyLocation(location);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Moves the camera at once; onCameraChange and onCameraChangeFinish follow on the main looper. */
    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        invalidate();
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
                cameraChangeListener.onCameraChangeFinish(moved);
            }
        });
    }

    /**
     * The library moves the camera smoothly over time, but here the camera jumps at once, just as
     * moveCamera does, and the listener hears one change and one finish.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, projection, redraw);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        invalidate();
        return circle;
    }

    /** The markers on the map, lowest z index first. */
    public List<Marker> getMapScreenMarkers() {
        // Every marker that has not been removed is returned here, whether or not its position
        // falls inside the view, whereas the library returns only the markers in the visible
        // region.
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) {
            if (!m.isRemoved()) {
                shown.add(m);
            }
        }
        Collections.sort(shown, (a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        return shown;
    }

    /** Removes all markers and circles. */
    public void clear() {
        markers.clear();
        circles.clear();
        invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style == null ? new MyLocationStyle() : style;
    }

    /**
     * Shows the map's own location. With a LocationSource it is activated and its fixes are used; otherwise fixes at
     * the configured position (LocationSetting) arrive every style interval.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        handler.removeCallbacks(locationTick);
        if (enabled) {
            centredOnFix = false;
            if (locationSource != null) {
                sourceActive = true;
                locationSource.activate(sourceListener);
            } else {
                handler.post(locationTick);
            }
        } else {
            deactivateSource();
            myLocation = null;
            invalidate();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        handler.removeCallbacks(locationTick);
        locationSource = source;
        if (myLocationEnabled) {
            if (source != null) {
                sourceActive = true;
                source.activate(sourceListener);
            } else {
                handler.post(locationTick);
            }
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void onMyLocation(Location location) {
        myLocation = location;
        if (!centredOnFix && myLocationStyle.getMyLocationType() != 5) {
            centredOnFix = true;
            camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing);
        }
        invalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    private void deactivateSource() {
        if (sourceActive && locationSource != null) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    // ---- used by MapView ----

    /** Called once the view is created and laid out: the map counts as loaded. */
    void onViewReady() {
        if (loaded) {
            return;
        }
        loaded = true;
        handler.post(() -> {
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    /** A drag: the camera follows the finger; finish reports onCameraChangeFinish. */
    void dragBy(float dx, float dy, boolean finish) {
        if (dx != 0 || dy != 0) {
            Point centre = new Point(Math.round(viewWidth() / 2f - dx), Math.round(viewHeight() / 2f - dy));
            camera = new CameraPosition(projection.fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
            invalidate();
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
        }
        if (finish && cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        deactivateSource();
        myLocationEnabled = false;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private void invalidate() {
        view.postInvalidate();
    }

    /** Draws circles, markers and the own-location dot; keeps redrawing while a marker animation runs. */
    void draw(Canvas canvas, boolean resumed) {
        canvas.drawColor(0xFFF2EFE9);
        paint.setAlpha(255);
        for (Circle c : circles) {
            if (c.getCenter() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(c.getCenter());
            double north = c.getCenter().latitude + Math.toDegrees(c.getRadius() / 6371000.0);
            float r = Math.abs(p.y - projection.toScreenLocation(new LatLng(north, c.getCenter().longitude)).y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getStrokeWidth());
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(p.x, p.y, r, paint);
        }
        boolean animating = false;
        for (Marker m : getMapScreenMarkers()) {
            Point p = m.getScreenPosition();
            if (p == null) {
                continue;
            }
            float alpha = 1f;
            float sx = 1f;
            float sy = 1f;
            Animation a = m.getRunningAnimation();
            if (a != null) {
                long t = m.getAnimationElapsed();
                alpha = a.alphaAt(t);
                sx = a.scaleXAt(t);
                sy = a.scaleYAt(t);
                animating |= a.isRunning(t);
            }
            MarkerOptions o = m.getOptions();
            Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap(view.getContext());
            canvas.save();
            canvas.translate(p.x, p.y);
            canvas.scale(sx, sy);
            paint.setStyle(Paint.Style.FILL);
            if (icon != null) {
                paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
                canvas.drawBitmap(icon, -o.getAnchorU() * icon.getWidth(), -o.getAnchorV() * icon.getHeight(), paint);
            } else {
                float d = density();
                paint.setColor(0xFFE53935);
                paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
                canvas.drawCircle(0, -8 * d, 8 * d, paint);
            }
            canvas.restore();
        }
        paint.setAlpha(255);
        if (myLocationEnabled && myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            float d = density();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 9 * d, paint);
            paint.setColor(0xFF2E7DF6);
            canvas.drawCircle(p.x, p.y, 6 * d, paint);
        }
        if (animating && resumed) {
            view.postInvalidateDelayed(40);
        }
    }
}
