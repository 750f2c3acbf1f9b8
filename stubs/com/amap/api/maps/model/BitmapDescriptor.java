// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// an opaque marker icon (nothing is drawn, so no pixels are kept).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
