/*
 * Keeps one registry of all scenic map markers, split into POI, outdoor-spot and indoor-spot
 * lists, so they can be shown, hidden or filtered together. Each factory method creates a marker
 * and registers it in one step, and the outdoor factory passes the manager itself into the new
 * marker. One selected marker is tracked, and each new click closes the previous selection's popup
 * before replacing it. Play start and stop are passed to the marker's own animation according to
 * its concrete type.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;

import com.jalvino.smapp.bean.response.ScenicSpotsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理所有标记物的显示、删除等操作
 */
public class MarkersManager {
    private List<PoisMarker> poisMarkers = new ArrayList<PoisMarker>();
    private List<OutDoorSpotMarker> outDoorSpotMarkers = new ArrayList<>();
    private List<InDoorSpotMarker> inDoorSpotMarkers = new ArrayList<>();
    private BaseMarker selectedMarker;
    private BaseMarker playingMarker;

    /**
     * Creates an outdoor marker linked back to this manager and adds it to the list that the
     * visibility methods walk; a marker built directly with new is not reached by those methods.
     */
    public OutDoorSpotMarker getOutDoorSpotMarker(Context context, int scenicId, ScenicSpotsBean scenicSpotsBean) {
        OutDoorSpotMarker outDoorSpotMarker = new OutDoorSpotMarker(context, scenicId, scenicSpotsBean, this);
        outDoorSpotMarkers.add(outDoorSpotMarker);
        return outDoorSpotMarker;
    }

    public InDoorSpotMarker getInDoorSpotMarker(Context context, ScenicSpotsBean scenicSpotsBean) {
        InDoorSpotMarker inDoorSpotMarker = new InDoorSpotMarker(context, scenicSpotsBean);
        inDoorSpotMarkers.add(inDoorSpotMarker);
        return inDoorSpotMarker;
    }

    /**
     * Markers are registered only here; removePoisMarker drops the first equal entry and does
     * nothing if the marker was never added.
     */
    public PoisMarker getPoisMarker() {
        PoisMarker poisMarker = new PoisMarker();
        poisMarkers.add(poisMarker);
        return poisMarker;
    }

    public void removePoisMarker(PoisMarker poisMarker) {
        poisMarkers.remove(poisMarker);
    }

    /**
     * 当Marker被点击的时候
     */
    public void onMarkerClick(BaseMarker baseMarker) {
        // The first click only records the marker. Every later click first hides the popup of the
        // previous selection, even when the same marker is clicked again, and then makes the new
        // marker selected. Example: click POI A, then spot B: A's tip text is hidden and B becomes
        // selected.
        if (selectedMarker == null) {
            selectedMarker = baseMarker;
        } else {
            if (selectedMarker instanceof PoisMarker) {
                ((PoisMarker) selectedMarker).hideTipTV();
            } else if (selectedMarker instanceof OutDoorSpotMarker) {
                ((OutDoorSpotMarker) selectedMarker).hideInfoWindow();
            } else if (selectedMarker instanceof InDoorSpotMarker) {
            }
            selectedMarker = baseMarker;
        }
    }

    public void filterMarkers(int type) {
    }


    public BaseMarker getSelectedMarker() {
        return selectedMarker;
    }

    public void setSelectedMarker(BaseMarker selectedMarker) {
        this.selectedMarker = selectedMarker;
    }

    /**
     * The live internal list is returned, so a caller that adds or removes items changes what the
     * visibility methods iterate.
     */
    public List<PoisMarker> getPoisMarkers() {
        return poisMarkers;
    }

    public List<OutDoorSpotMarker> getOutDoorSpotMarkers() {
        return outDoorSpotMarkers;
    }

    public List<InDoorSpotMarker> getInDoorSpotMarkers() {
        return inDoorSpotMarkers;
    }

    /**
     * 停止前一个播放的Marker
     */
    public void stopMarkerPlay(BaseMarker baseMarker) {
        // Only outdoor and indoor spot markers react; any other type, including POIs, and null are
        // ignored.
        if (baseMarker instanceof OutDoorSpotMarker) {
            ((OutDoorSpotMarker) baseMarker).endPlay();
        } else if (baseMarker instanceof InDoorSpotMarker) {
            ((InDoorSpotMarker) baseMarker).endPlay();
        }
    }

    /**
     * 开始当前Marker的播放
     */
    public void startMarkerPlay(BaseMarker baseMarker) {
        // Uses the same type dispatch as stopMarkerPlay and starts only the pin animation; it does
        // not call play.
        if (baseMarker instanceof OutDoorSpotMarker) {
            ((OutDoorSpotMarker) baseMarker).startPlay();
        } else if (baseMarker instanceof InDoorSpotMarker) {
            ((InDoorSpotMarker) baseMarker).startPlay();
        }
    }

    /**
     * Applies the same flag to all three lists in turn.
     */
    public void setMarkersVisible(boolean visible) {
        setOutDoorSpotMarkersVisible(visible);
        setInDoorSpotMarkersVisible(visible);
        setPoisMarkersVisible(visible);
    }

    public void setOutDoorSpotMarkersVisible(boolean visible) {
        for (OutDoorSpotMarker outDoorSpotMarker : outDoorSpotMarkers)
            outDoorSpotMarker.setVisible(visible);
    }

    public void setInDoorSpotMarkersVisible(boolean visible) {
        for (InDoorSpotMarker inDoorSpotMarker : inDoorSpotMarkers)
            inDoorSpotMarker.setVisible(visible);
    }

    public void setPoisMarkersVisible(boolean visible) {
        for (PoisMarker poisMarker : poisMarkers)
            poisMarker.setVisible(visible);
    }

    public void setPoisMarkersVisibleByType(int type) {
        for (PoisMarker poisMarker : poisMarkers) {
            // Shows only the POIs whose label id equals type and hides every other one, so each
            // call replaces the previous filter; for type 3, a POI labelled 3 is shown and one
            // labelled 5 is hidden. Each POI must have a scenic point.
            if (type == poisMarker.getScenicPoint().getLable_id()) {
                poisMarker.setVisible(true);
            } else {
                poisMarker.setVisible(false);
            }
        }
    }
}
