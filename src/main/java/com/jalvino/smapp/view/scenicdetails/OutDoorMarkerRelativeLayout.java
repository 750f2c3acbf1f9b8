/*
 * Map pin view for an outdoor spot that shows the spot's index number over an icon. While the
 * spot's audio plays, the icon becomes a frame animation and the number is hidden; ending the
 * animation brings back the number over a played icon.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;

public class OutDoorMarkerRelativeLayout extends RelativeLayout {

    private ScenicSpotsBean scenicSpotsBean;
    private ImageView markerIcon;
    private TextView numTV;

    public OutDoorMarkerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OutDoorMarkerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutDoorMarkerRelativeLayout(Context context, ScenicSpotsBean scenicSpotsBean) {
        super(context);
        // The bean is set before init because init writes its index into the number label.
        this.scenicSpotsBean = scenicSpotsBean;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.outdoor_spot_marker_layout, this, true);
        numTV = (TextView) findViewById(R.id.indexText);
        markerIcon = (ImageView) findViewById(R.id.markerImage);
        numTV.setText(String.valueOf(scenicSpotsBean.getIndex()));
    }

    public void startAnimation() {
        // The drawable is set first so that getDrawable returns the AnimationDrawable that is then
        // started.
        markerIcon.setImageResource(R.drawable.marker_anim_drawable);
        ((AnimationDrawable) markerIcon.getDrawable()).start();
        numTV.setVisibility(INVISIBLE);
    }

    public void endAnimation() {
        Drawable drawable = markerIcon.getDrawable();
        // Stops the animation only if one is showing, so ending without a start just sets the
        // played icon.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) drawable;
            if (ad != null)
                ad.stop();
        }
        markerIcon.setImageResource(R.mipmap.icon_marker_played);
        // postInvalidate queues a redraw and can be called off the UI thread.
        markerIcon.postInvalidate();
        numTV.setVisibility(VISIBLE);
    }
}
