// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// a camera move: a new target and/or zoom (NaN keeps the current zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
