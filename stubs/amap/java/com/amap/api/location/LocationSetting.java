/* Stand-in helper for AMap's positioning (not the library's code): the device position is a setting, read from the
   system properties amap.lat, amap.lng and amap.address each time a position is produced. */
package com.amap.api.location;

import android.location.Location;

public final class LocationSetting {

    public static final String LAT = "amap.lat";
    public static final String LNG = "amap.lng";
    public static final String ADDRESS = "amap.address";

    private static final double EARTH_RADIUS = 6371000;

    private LocationSetting() {
    }

    public static double latitude() {
        return number(LAT, 31.2304);
    }

    public static double longitude() {
        return number(LNG, 121.4737);
    }

    public static String address() {
        return System.getProperty(ADDRESS, "上海市黄浦区人民广场");
    }

    /** A fix at the configured position, stamped with the current time. */
    public static Location newLocation(String provider) {
        Location location = new Location(provider);
        location.setLatitude(latitude());
        location.setLongitude(longitude());
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Great-circle (haversine) distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static double number(String key, double def) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
