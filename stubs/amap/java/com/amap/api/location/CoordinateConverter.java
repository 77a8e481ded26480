/* Stand-in for AMap's CoordinateConverter (not the library's code): great-circle distance between two points. */
package com.amap.api.location;

public class CoordinateConverter {

    /** Distance in metres (haversine, earth radius 6371000). */
    public static float calculateLineDistance(DPoint a, DPoint b) {
        return LocationSetting.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }
}
