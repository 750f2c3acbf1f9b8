// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// the position source of the map's location layer, implemented by the app.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
