/* Stand-in for AMap's CameraUpdate (not the library's code): a change of camera target and/or zoom. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; a missing target or zoom keeps the current one. */
    CameraPosition applyTo(CameraPosition camera) {
        float z = Float.isNaN(zoom) ? camera.zoom : Math.max(3f, Math.min(20f, zoom));
        return new CameraPosition(target != null ? target : camera.target, z, camera.tilt, camera.bearing);
    }
}
