/*
 * A point-of-interest marker made of an image button and a name label that stays hidden until the
 * button is tapped. setScenicPoint with a Context must run first, because it creates both views
 * that every other method uses. A tap shows the label and reports the marker to the
 * MarkersManager, which PlaneNavigateManager asks later to hide it.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.bean.response.MarkersBean;

public class PoisMarker extends BaseMarker implements View.OnClickListener{
    /**
     * Fractions of the plane view's measured width and height used as this marker's size.
     */
    public static final float POIS_MARKER_WIDTH_RATIO=0.06666667f;
    public static final float POIS_MARKER_HEIGHT_RATIO=0.071428575f;
    private ImageButton imageButton;
    private TextView tipTv;
    private MarkersManager markersManager;
    private MarkersBean.ScenicPointData scenicPoint;

    /**
     * Each call builds new views, so it must come before attachToParent and invalidateLocation.
     */
    public void setScenicPoint(Context context,MarkersBean.ScenicPointData scenicPoint,MarkersManager markersManager) {
        this.scenicPoint=scenicPoint;
        this.markersManager=markersManager;
        imageButton=new ImageButton(context);
        imageButton.setClickable(true);
        imageButton.setOnClickListener(this);
        tipTv=new TextView(context);
        tipTv.setText(scenicPoint.getName());
        // INVISIBLE rather than GONE keeps the label measured, so invalidateLocation can read its
        // size.
        tipTv.setVisibility(View.INVISIBLE);
    }

    public void hideTipTV(){
        tipTv.setVisibility(View.INVISIBLE);
    }
    public void showTipTV(){
        tipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        showTipTV();
        //回调点击事件
        markersManager.onMarkerClick(this);
    }

    /**
     * 将Marker的图片布局加入倒目标容器
     */
    public void attachToParent(RelativeLayout targetParent,RelativeLayout.LayoutParams layoutParams){
        // Both views share one LayoutParams object, so they start in the same box until
        // invalidateLocation separates them.
        targetParent.addView(imageButton,layoutParams);
        targetParent.addView(tipTv,layoutParams);
    }

    /**
     * 更新Marker位置
     */
    @Override
    public void invalidateLocation(float x, float y) {
        // (x, y) is the bottom-centre of the button. Example: width 48, height 50 at (200,
        // 300) gives the rectangle 176,250 to 224,300.
        imageButton.layout((int)(x-width/2),(int)(y-height),(int)(x+width/2),(int)y);
        imageButton.postInvalidate();
        int tipWidth=tipTv.getMeasuredWidth();
        int tipHeight=tipTv.getMeasuredHeight();
        // The label is centred over the button, with its bottom edge on the button's top. Example:
        // a button top of 250 gives a label bottom of 250.
        tipTv.layout((int)(x-tipWidth/2),(int)(y-height-tipHeight),(int)(x+tipWidth/2),(int)(y-height));
        tipTv.postInvalidate();
    }

    /**
     * Hiding uses GONE for both views, but showing restores only the button; the label stays
     * hidden until the next tap.
     */
    public void setVisible(boolean visible) {
        if (visible){
            imageButton.setVisibility(View.VISIBLE);
        }else{
            imageButton.setVisibility(View.GONE);
            tipTv.setVisibility(View.GONE);
        }
    }

    public MarkersBean.ScenicPointData getScenicPoint() {
        return scenicPoint;
    }

    /**
     * Swaps only the data; the label text set earlier is not changed.
     */
    public void setScenicPoint(MarkersBean.ScenicPointData scenicPoint) {
        this.scenicPoint = scenicPoint;
    }
}
