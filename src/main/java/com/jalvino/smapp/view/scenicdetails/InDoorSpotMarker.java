/*
 * A clickable spot marker for an indoor background map, drawn as a plain ImageButton that is added
 * straight into a RelativeLayout rather than through the map SDK. The caller attaches it with
 * attachToParent, then positions it with invalidateLocation, using the width and height fields
 * inherited from BaseMarker. A tap opens ScenicSpotsActivity with the spot's name and broadcast
 * points.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.view.navigate.ScenicSpotsActivity;

/**
 * 景区室内Marker
 * 使用addView方式添加到背景地图上。
 */
public class InDoorSpotMarker extends BaseMarker implements View.OnClickListener {

    public static final float SPOT_MARKER_WIDTH_RATIO = 0.06666667f;

    public static final float SPOT_MARKER_HEIGHT_RATIO = 0.071428575f;

    private ImageButton imageButton;

    public InDoorSpotMarker(Context context, ScenicSpotsBean scenic_spot) {
        this.scenicSpotsBean = scenic_spot;
        imageButton = new ImageButton(context);
        // The marker is its own click listener, so each tap goes to onClick below.
        imageButton.setOnClickListener(this);
    }

    public void attachToParent(RelativeLayout targetParent, RelativeLayout.LayoutParams params) {
        targetParent.addView(imageButton, params);
    }

    @Override
    public void invalidateLocation(float centerX, float centerY) {
        // Anchors the button at its bottom centre. For example, width 40, height 60 and centre
        // (100, 200) give left 80, top 140, right 120 and bottom 200, so the marker's tip sits on
        // the spot.
        imageButton.layout((int) (centerX - width / 2.0f), (int) (centerY - height), (int) (centerX + width / 2.0f), (int) centerY);
        imageButton.postInvalidate();
    }

    public void endPlay() {
    }

    public void startPlay() {
    }

    public void setVisible(boolean visible) {
        if (visible) {
            imageButton.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also drops the button from layout, so a hidden marker takes
            // no space and gets no clicks.
            imageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // scenicSpotsBean is set in the constructor and inherited from BaseMarker; its name and
        // broadcast points are passed through to the opened screen.
        ScenicSpotsActivity.open(imageButton.getContext(), scenicSpotsBean.getName(), scenicSpotsBean.getBroadcast_points());
    }
}
