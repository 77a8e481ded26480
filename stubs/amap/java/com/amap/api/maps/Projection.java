/* Stand-in for AMap's Projection (not the library's code): converts between coordinates and screen pixels with a
   Web Mercator projection around the camera target, the target being the view's centre. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Tilt and bearing are ignored here, unlike the library's projection, which accounts for a
     * rotated or tilted camera.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double[] p = world(latLng, size);
        double[] c = world(camera.target, size);
        return new Point((int) Math.round(p[0] - c[0] + map.viewWidth() / 2.0),
                (int) Math.round(p[1] - c[1] + map.viewHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double[] c = world(camera.target, size);
        double x = c[0] + point.x - map.viewWidth() / 2.0;
        double y = c[1] + point.y - map.viewHeight() / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    /** Width of the whole world in pixels at this zoom: 256 dp tiles, doubled per zoom level. */
    private double worldSize(float zoom) {
        return 256 * map.density() * Math.pow(2, zoom);
    }

    private static double[] world(LatLng latLng, double size) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (latLng.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
