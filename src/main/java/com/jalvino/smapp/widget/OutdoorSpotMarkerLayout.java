/*
 * Marker view for an outdoor spot that, once init is called, inflates its layout into itself and
 * finds the marker image and index text. The constructors inflate nothing, so the caller must call
 * init before the view has any children.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;

public class OutdoorSpotMarkerLayout extends RelativeLayout{

  private ImageView icon;
  private TextView index;

  public OutdoorSpotMarkerLayout(Context context) {
    super(context);
  }

  public OutdoorSpotMarkerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OutdoorSpotMarkerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.outdoor_spot_marker_layout,this,true);
    icon = (ImageView)findViewById(R.id.markerImage);
    index = (TextView)findViewById(R.id.indexText);
  }
}
