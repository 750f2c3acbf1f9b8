/*
 * Pairs an AMap Marker with an integer type and a played flag, so that map code can track which
 * markers have already been played.
 */
package com.jalvino.smapp.view.scenicdetails;

import com.amap.api.maps.model.Marker;

/**
 * 景区详情地图界面Marker管理类，目前主要管理播放状态和Marker对象
 */
public class AMapMarkerManager {
    /**
     * The -1 default is always overwritten, because the only constructor sets type.
     */
    private int type = -1;
    private Marker marker;
    /**
     * Starts false for each new instance; it changes only through setIsPlayed.
     */
    private boolean isPlayed = false;

    public AMapMarkerManager(int type, Marker marker) {
        this.type = type;
        this.marker = marker;
    }

    public int getType() {
        return type;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean played) {
        isPlayed = played;
    }
}
