// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// the map's control settings: there are no controls to show, so the settings are accepted only.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
