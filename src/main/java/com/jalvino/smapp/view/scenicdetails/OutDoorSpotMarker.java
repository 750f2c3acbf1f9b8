/*
 * Pairs an outdoor spot's pin view with its popup card and places both on a RelativeLayout map.
 * Tapping the pin starts audio: the spot's first broadcast point is turned into an audio item and
 * sent to AudioService in an intent. Position updates lay out the pin directly so that its bottom
 * centre sits on the given map point. The manager drives the pin's play animation through
 * startPlay and endPlay.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.service.AudioService;

public class OutDoorSpotMarker extends BaseMarker implements View.OnClickListener {

    public static final float SPOT_MARKER_HEIGHT_RATIO = 0.075F;
    /**
     * 1/15f is about 0.0667.
     */
    public static final float SPOT_MARKER_WIDTH_RATIO = 1 / 15f;

    public static final float SPOT_INFO_WINDOW_HEIGHT_RATIO = 0.3F;
    public static final float SPOT_INFO_WINDOW_WIDTH_RATIO = 0.4F;

    private boolean isPlaying = false;

    private Context context;

    private OutDoorMarkerRelativeLayout outDoorMarker;
    private OutDoorInfoWindowLayout infoWindow;

    private MarkersManager markersManager;

    public OutDoorSpotMarker(Context context, int scenicId, ScenicSpotsBean scenicSpotsBean, MarkersManager markersManager) {
        this.scenicId = scenicId;
        this.scenicSpotsBean = scenicSpotsBean;
        this.markersManager = markersManager;
        this.context = context;

        outDoorMarker = new OutDoorMarkerRelativeLayout(context, scenicSpotsBean);
        infoWindow = new OutDoorInfoWindowLayout(context, scenicSpotsBean);

        // The card starts hidden, and it is added to a parent only through
        // attachInfoWindowToParent.
        infoWindow.setVisibility(View.INVISIBLE);

        outDoorMarker.setOnClickListener(this);

    }

    /**
     * Any tap on the pin goes straight to play and does not pass through
     * MarkersManager.onMarkerClick.
     */
    @Override

    public void onClick(View v) {
        play();
    }

    /**
     * 一般情况下不会显示InfoWindow
     */
    public void setShowInfoWindow() {
        infoWindow.setVisibility(View.INVISIBLE);
    }

    public void play() {
        Intent intent = new Intent(context, AudioService.class);
        // Takes the first broadcast point, so the spot needs at least one; parseInt throws
        // NumberFormatException if that point's scenic id is not numeric.
        BroadCastPointBean poi = scenicSpotsBean.getBroadcast_points().get(0);
        AudioBean audioBean = AudioUtil.getAudioBean(context, poi.getAudios(), Integer.parseInt(poi.getScenic_id()));
        // When no audio item is found, the user only sees a short toast and the service is not
        // started.
        if (audioBean == null) {
            Toast.makeText(context, "没有播报数据", Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("audioData", new ExplainAudioBean(audioBean.getAudio_id(), poi.getName(), poi.getIntro(), poi.getIcon_url(),
                    audioBean.getAudio_url(), poi.getId(), scenicSpotsBean.getId(), scenicId, 2));
            context.startService(intent);
        }
    }

    public void hideInfoWindow() {
        infoWindow.setVisibility(View.INVISIBLE);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            outDoorMarker.setVisibility(View.VISIBLE);
        } else {
            // Uses GONE rather than INVISIBLE, so a hidden pin takes no layout space and gets no
            // taps.
            outDoorMarker.setVisibility(View.GONE);
        }
    }

    public void attachToParent(RelativeLayout targetParent, RelativeLayout.LayoutParams layoutParams) {
        targetParent.addView(outDoorMarker, layoutParams);
    }

    public void attachInfoWindowToParent(RelativeLayout targetParent, RelativeLayout.LayoutParams layoutParams) {
        targetParent.addView(infoWindow, layoutParams);
    }

    @Override
    public void invalidateLocation(float x, float y) {
        // Example: width 60, height 80 and point (200, 300) give left 170, top 220, right 230 and
        // bottom 300, so the pin's bottom centre touches the point.
        outDoorMarker.layout((int) (x - width / 2.0F), (int) (y - height), (int) (x + width / 2.0F), (int) y);
        outDoorMarker.postInvalidate();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public int getScenicId() {
        return scenicId;
    }

    /**
     * The flag changes only here; startPlay and endPlay do not touch it.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void endPlay() {
        outDoorMarker.endAnimation();
    }

    public void startPlay() {
        outDoorMarker.startAnimation();
    }
}
