// Stand-in for the AMap location SDK, which locates through Android-only native libraries and its servers:
// a fix: the position set in the system property smapp.location ("lat,lng"), or error code 13
// (no position found) when none is set.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    AMapLocation() {
        super("lbs");
        try {
            String[] latLng = System.getProperty("smapp.location").split(",");
            setLatitude(Double.parseDouble(latLng[0].trim()));
            setLongitude(Double.parseDouble(latLng[1].trim()));
            setAccuracy(5);
        } catch (RuntimeException e) {
            errorCode = 13;
            errorInfo = "no position: system property smapp.location (\"lat,lng\") is not set";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
