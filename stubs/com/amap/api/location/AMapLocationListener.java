// Stand-in for the AMap location SDK, which locates through Android-only native libraries and its servers:
// receives the client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
