// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// GPS to map coordinates. The SDK shifts points inside China by a non-public formula; this
// stand-in converts by identity (the point comes back unchanged).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    public void from(CoordType type) {
    }

    public void coord(LatLng latLng) {
        source = latLng;
    }

    public LatLng convert() {
        return source;
    }

    public enum CoordType {
        GPS
    }
}
