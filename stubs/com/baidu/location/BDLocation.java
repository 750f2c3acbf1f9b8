// Stand-in for the Baidu location SDK, which locates through Android-only native libraries and its servers:
// a fix: the position set in the system property smapp.location ("lat,lng") as a GPS fix of
// 5 m accuracy, or type 62 (no position found) when none is set.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private int locType = 62;
    private double latitude;
    private double longitude;
    private float radius;

    BDLocation() {
        try {
            String[] latLng = System.getProperty("smapp.location").split(",");
            latitude = Double.parseDouble(latLng[0].trim());
            longitude = Double.parseDouble(latLng[1].trim());
            radius = 5;
            locType = TypeGpsLocation;
        } catch (RuntimeException e) {
            // no position set: the fix stays of type 62
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
