/* Stand-in for AMap's AMapOptions (not the library's code): gesture switches and start camera for a map. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Nothing here reads these switches or the camera, whereas the library applies them to the map it
 * creates.
 */
public class AMapOptions {

    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private CameraPosition camera;

    public AMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
