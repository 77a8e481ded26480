/* Stand-in for AMap's AMapLocationListener (not the library's code): receives location fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
