// Stand-in for the AMap location SDK, which locates through Android-only native libraries and its servers:
// a latitude/longitude pair.
package com.amap.api.location;

public class DPoint {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
