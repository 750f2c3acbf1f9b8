// Stand-in for the AMap location SDK, which locates through Android-only native libraries and its servers:
// GPS to map coordinates. The SDK shifts points inside China by a non-public formula; this
// stand-in converts by identity (an equal point comes back) and, having no map data, answers
// isAMapDataAvailable with false everywhere.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    private DPoint source;

    public CoordinateConverter(Context context) {
    }

    public void from(CoordType type) {
    }

    public void coord(DPoint point) {
        source = point;
    }

    public DPoint convert() {
        DPoint point = new DPoint();
        point.setLatitude(source.getLatitude());
        point.setLongitude(source.getLongitude());
        return point;
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return false;
    }

    public enum CoordType {
        GPS
    }
}
