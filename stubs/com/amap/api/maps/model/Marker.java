// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// a marker on the map, keeping its position, title, object, visibility and whether its info
// window is shown; snippet, icons and period only draw, so they are not kept. remove() takes it
// off the map's marker list.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private String title;
    private Object object;
    private boolean visible = true;
    private boolean infoWindowShown;

    /**
     * Made by AMap.addMarker; onMap is the map's marker list.
     */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
    }

    public void setPeriod(int period) {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        infoWindowShown = false;
        onMap.remove(this);
    }
}
