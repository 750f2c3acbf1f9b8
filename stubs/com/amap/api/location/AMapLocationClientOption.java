// Stand-in for the AMap location SDK, which locates through Android-only native libraries and its servers:
// the client's settings: one fix or one every interval milliseconds.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    long interval = 2000;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
