/* Stand-in for AMap's AMapUtils (not the library's code): great-circle distance between two coordinates. */
package com.amap.api.maps;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /** Distance in metres (haversine, earth radius 6371000). */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return LocationSetting.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
