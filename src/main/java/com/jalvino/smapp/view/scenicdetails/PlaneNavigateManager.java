/*
 * Shows a zoomable plane image inside a RelativeLayout and lays clickable markers for points of
 * interest and spots over it, keeping them in step with pans and zooms. The constructor builds the
 * image view and a MarkersManager and listens for clicks and pre-draw events on that view.
 * attachPlane must come before showPlane, because markers are added to the container it stores.
 * showPlane checks the URL and original size, then loads the image; markers are built only once
 * loading completes, from pixel offsets to the plane's centre scaled to the shown size. onPreDraw
 * then moves every marker whenever the image's position or shown size changes, and a tap on the
 * image closes the selected marker's popup.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.widget.gustureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 平面导航管理者
 */
public class PlaneNavigateManager implements View.OnClickListener,ViewTreeObserver.OnPreDrawListener{
    private static final String TAG=PlaneNavigateManager.class.getName();
    /**
     * Plane data saved by showPlane and read later by addMarkers once the image has loaded.
     */
    private String planeUrl;
    /**
     * Original pixel size of the plane image; it is the divisor of every scale ratio, so showPlane
     * rejects zero or negative values.
     */
    private int originalPlaneWidth;
    private int originalPlaneHeight;
    private ScenicDetailBean scenicDetailBean;
    private MarkersBean markersBean;
    private Context context;
    private GestureImageView gestureImageView;
    /**
     * Creates and holds every marker plus the selected one; onPreDraw walks its three lists and
     * onClick clears its selection.
     */
    private MarkersManager markersManager;
    /**
     * Container given to attachPlane; markers are added to it next to the plane image.
     */
    private RelativeLayout parentView;

    /**
     * Image position and shown size seen by the last onPreDraw that moved markers. They start at
     * 0, so the first pre-draw with a placed, sized image moves them.
     */
    private int lastImageWidth,lastImageHeight;
    private float lastImageX,lastImageY;


    public PlaneNavigateManager(Context context) {
        this.context = context;
        // One image view serves for the life of this manager; later loads replace only its bitmap.
        gestureImageView=new GestureImageView(context);
        markersManager=new MarkersManager();

        // Taps on the plane outside any marker reach onClick, which closes the open popup.
        gestureImageView.setOnClickListener(this);
        //只接收gestureimageview画面重绘后的事件
        gestureImageView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * 将导航图片加载到地图容器
     * @param parentView 导航图片容器
     * @param layoutParams 导航图片对应layoutParams
     */
    public void attachPlane(RelativeLayout parentView, RelativeLayout.LayoutParams layoutParams){
        this.parentView=parentView;
        // Index 0 puts the plane below the container's other children, so markers added later draw
        // over it.
        parentView.addView(gestureImageView, 0, layoutParams);
    }
    /**
     * 显示导航图，同时添加相关导航点
     */
    public void showPlane(ScenicDetailBean scenicDetailBean, String planeUrl, int originalPlaneWidth, int originalPlaneHeight, MarkersBean markersBean){
        // All fields are saved before validation, so a rejected call still replaces the earlier
        // plane data.
        this.scenicDetailBean=scenicDetailBean;
        this.planeUrl=planeUrl;
        this.originalPlaneWidth=originalPlaneWidth;
        this.originalPlaneHeight=originalPlaneHeight;
        this.markersBean=markersBean;
        // An empty or null URL logs, shows a toast and returns; nothing is loaded and no markers
        // are added.
        if (TextUtils.isEmpty(planeUrl)){
            Log.e("planeguide",TAG+":plane's url is invalid");
            Toast.makeText(context,"can't display plane",Toast.LENGTH_SHORT).show();
            return;
        }
        // Zero or negative sizes are refused because the placement code divides by them to get the
        // scale.
        if (originalPlaneWidth<=0||originalPlaneHeight<=0){
            Log.e("planeguide",TAG+":plane's width or height was too small to show");
            Toast.makeText(context,"can't display plane: plane's width or height was too small to show",Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading runs asynchronously. Only a completed load adds markers, since placement needs
        // the image's scaled size and position; a failed or cancelled load leaves the plane with
        // no markers.
        ImageLoader.getInstance().displayImage(planeUrl, gestureImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                addMarkers();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /**
     * 添加各类导航点
     */
    private void addMarkers(){
        // A null marker set logs and shows a debug toast instead of failing. Points of interest
        // are added before spots.
        if (markersBean==null){
            Log.e("planeguide",TAG+":MarkersBean is Null");
            ToastUtil.debugToast(context,"MarkersBean is Null");
            return;
        }
        List<MarkersBean.ScenicPoint> pois = markersBean.getPois();
        addPoisMarkers(pois);
        List<ScenicSpotsBean> spots = markersBean.getSpots();
        addSpotsMarkers(spots);
    }
    /**
     * Each point's getLat value serves as its x pixel on the original plane and getLng as its y.
     * Example: original width 1000 gives centre x 500; a point at 300 is 200 from the centre;
     * shown width 500 gives scaleX 0.5, so the screen offset is 100.
     */
    private void addPoisMarkers(List<MarkersBean.ScenicPoint> pois){
        //获取图片中心坐标
        int originalPlaneCenterX=originalPlaneWidth/2;
        int originalPlaneCenterY=originalPlaneHeight/2;
        //获取图片放缩比例
        float scaleX=(gestureImageView.getScaledWidth()*1.0f)/originalPlaneWidth;
        float scaleY=(gestureImageView.getScaledHeight()*1.0f)/originalPlaneHeight;
        //获取marker宽高
        float markerWidth=getGestureImageView().getMeasuredWidth()*PoisMarker.POIS_MARKER_WIDTH_RATIO;
        float markerHeight=getGestureImageView().getMeasuredHeight()*PoisMarker.POIS_MARKER_HEIGHT_RATIO;
        for (int i=0;i<pois.size ();i++){
            MarkersBean.ScenicPoint poi = pois.get(i);
            List<MarkersBean.ScenicPointData> poiDatas=poi.getPois_data();
            for (MarkersBean.ScenicPointData poiData:poiDatas){
                // Each ScenicPointData gets its own marker from the manager, which keeps it for
                // onPreDraw and selection.
                PoisMarker poisMarker = markersManager.getPoisMarker();
                poisMarker.setScenicPoint(context, poiData, markersManager);
                poisMarker.setWidth(markerWidth);
                poisMarker.setHeight(markerHeight);
                //marker x,y
                float originalDistanceX=(float)(originalPlaneCenterX-poiData.getLat());
                float originalDistanceY=(float)(originalPlaneCenterY-poiData.getLng());
                float currentDistanceX=originalDistanceX*scaleX;
                float currentDistanceY=originalDistanceY*scaleY;
                // getImageX() is taken as the screen point of the plane's centre. For example, a
                // distance of 200 at scale 0.5 with imageX 540 gives 540 - 200 * 0.5 = 440.
                float currentX = gestureImageView.getImageX()-currentDistanceX;
                float currentY = gestureImageView.getImageY()-currentDistanceY;
                poisMarker.setX(currentX);
                poisMarker.setY(currentY);

                //marker 距离中心
                poisMarker.setDistanceX(originalDistanceX);
                poisMarker.setDistanceY(originalDistanceY);
                //布局marker
                RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams((int)poisMarker.getWidth(),(int)poisMarker.getHeight());
                // Initial margins put the marker's top-left at the computed point; onPreDraw later
                // places it through invalidateLocation.
                rl.setMargins((int)poisMarker.getX(),(int)poisMarker.getY(),0,0);
                poisMarker.attachToParent(parentView,rl);
            }
        }
    }

    /**
     * Spots use the same centre-offset mapping as points of interest. A spot with more than one
     * broadcast point becomes an indoor marker; one with zero or one becomes an outdoor marker
     * with an info window.
     */
    private void addSpotsMarkers(List<ScenicSpotsBean> spots){
        //获取图片中心坐标
        int originalPlaneCenterX=originalPlaneWidth/2;
        int originalPlaneCenterY=originalPlaneHeight/2;
        //获取图片放缩比例
        float scaleX=(gestureImageView.getScaledWidth()*1.0f)/ originalPlaneWidth;
        float scaleY=(gestureImageView.getScaledHeight()*1.0f)/ originalPlaneHeight;
        //获取marker宽高
        float markerWidth=getGestureImageView().getMeasuredWidth()*OutDoorSpotMarker.SPOT_MARKER_WIDTH_RATIO;
        float markerHeight=getGestureImageView().getMeasuredHeight()*OutDoorSpotMarker.SPOT_MARKER_HEIGHT_RATIO;
        //获取infowindow宽高
        float infoWindowWidth=getGestureImageView().getMeasuredWidth()*OutDoorSpotMarker.SPOT_INFO_WINDOW_WIDTH_RATIO;
        float infoWindowHeight=getGestureImageView().getMeasuredWidth()*OutDoorSpotMarker.SPOT_INFO_WINDOW_HEIGHT_RATIO;

        for (ScenicSpotsBean spot:spots){
            //marker x,y
            float originalDistanceX=(float)(originalPlaneCenterX-spot.getLat());
            float originalDistanceY=(float)(originalPlaneCenterY-spot.getLng());
            float currentDistanceX=originalDistanceX*scaleX;
            float currentDistanceY=originalDistanceY*scaleY;
            float currentX = gestureImageView.getImageX()-currentDistanceX;
            float currentY = gestureImageView.getImageY()-currentDistanceY;

            // Example: two broadcast points take the indoor branch, and a single point takes the
            // outdoor branch.
            if (spot.getBroadcast_points().size()>1){
                //室内景点
                InDoorSpotMarker inDoorSpotMarker = markersManager.getInDoorSpotMarker(context, spot);
                inDoorSpotMarker.setWidth(markerWidth);
                inDoorSpotMarker.setHeight(markerHeight);
                inDoorSpotMarker.setX(currentX);
                inDoorSpotMarker.setY(currentY);
                //marker 距离中心
                inDoorSpotMarker.setDistanceX(originalDistanceX);
                inDoorSpotMarker.setDistanceY(originalDistanceY);
                //布局inDoorSpotMarker
                RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams((int)inDoorSpotMarker.getWidth(),(int)inDoorSpotMarker.getHeight());
                rl.setMargins((int)inDoorSpotMarker.getX(), (int) inDoorSpotMarker.getY(), 0, 0);
                inDoorSpotMarker.attachToParent(parentView, rl);
            }else{
                //室外景点
                OutDoorSpotMarker outDoorSpotMarker = markersManager.getOutDoorSpotMarker(context,scenicDetailBean.getId(), spot);
                outDoorSpotMarker.setWidth(markerWidth);
                outDoorSpotMarker.setHeight(markerHeight);
                outDoorSpotMarker.setX(currentX);
                outDoorSpotMarker.setY(currentY);
                //marker 距离中心
                outDoorSpotMarker.setDistanceX(originalDistanceX);
                outDoorSpotMarker.setDistanceY(originalDistanceY);
                //布局outDoorSpotMarker
                RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams((int)outDoorSpotMarker.getWidth(),(int)outDoorSpotMarker.getHeight());
                // The top margin is lifted by the marker height so the marker's bottom edge sits
                // on the point. Example: y 400 with height 50 gives a top of 350.
                rl.setMargins((int)outDoorSpotMarker.getX(),(int)(outDoorSpotMarker.getY() - markerHeight),0,0);
                Log.i("markerdebug", "x:" + outDoorSpotMarker.getX() + " -- Y:" + outDoorSpotMarker.getY());

                //布局infoWindowOutSpotMarker
                RelativeLayout.LayoutParams infoWindoRl=new RelativeLayout.LayoutParams((int)infoWindowWidth,(int)infoWindowHeight);
                // The info window starts at the same top-left as its marker.
                infoWindoRl.setMargins((int)outDoorSpotMarker.getX(),(int)(outDoorSpotMarker.getY() - markerHeight),0,0);
                // The marker is added before its info window, so in the RelativeLayout the window
                // is drawn above it.
                outDoorSpotMarker.attachToParent(parentView, rl);
                outDoorSpotMarker.attachInfoWindowToParent(parentView, infoWindoRl);
            }
        }
    }

    public GestureImageView getGestureImageView() {
        return gestureImageView;
    }

    @Override
    public void onClick(View view) {
        // A tap on the plane itself dismisses the selected marker's tip or info window; indoor
        // markers have nothing to hide, but their selection is still cleared.
        if (markersManager.getSelectedMarker()!=null){
            BaseMarker baseMarker = markersManager.getSelectedMarker();
            if (baseMarker instanceof PoisMarker){
                ((PoisMarker)baseMarker).hideTipTV();
            }else if (baseMarker instanceof OutDoorSpotMarker){
                ((OutDoorSpotMarker)baseMarker).hideInfoWindow();
            }else if (baseMarker instanceof InDoorSpotMarker){
                
            }

            markersManager.setSelectedMarker(null);
        }
    }

    /**
     * Runs before each draw pass. Markers are moved only when the image's position or shown size
     * differs from the last values, then those values are saved.
     */
    @Override
    public boolean onPreDraw() {
        // A single scale factor, the shown width over the plane's original width, is applied to
        // both axes here, whereas placement used separate x and y ratios.
        float scale = (gestureImageView.getScaledWidth()*1.0f)/originalPlaneWidth;
        float imgX = gestureImageView.getImageX();
        float imgY = gestureImageView.getImageY();
        int measureWidth = gestureImageView.getScaledWidth();
        int measureHeight = gestureImageView.getScaledHeight();
        if (lastImageX!=imgX||lastImageY!=imgY||lastImageWidth!=measureWidth||lastImageHeight!=measureHeight){
            //图片重绘
            for (int i=0;i<markersManager.getPoisMarkers().size();i++){
                PoisMarker poisMarker = markersManager.getPoisMarkers().get(i);
                //marker x,y
                float currentDistanceX=poisMarker.getDistanceX()*scale;
                float currentDistanceY=poisMarker.getDistanceY()*scale;
                float currentX = gestureImageView.getImageX()-currentDistanceX;
                float currentY = gestureImageView.getImageY()-currentDistanceY;
                //更新marker坐标
                poisMarker.invalidateLocation(currentX,currentY);
            }
            for (int i=0;i<markersManager.getOutDoorSpotMarkers().size();i++){
                OutDoorSpotMarker outDoorSpotMarker = markersManager.getOutDoorSpotMarkers().get(i);
                //marker x,y
                float currentDistanceX=outDoorSpotMarker.getDistanceX()*scale;
                float currentDistanceY=outDoorSpotMarker.getDistanceY()*scale;
                float currentX = gestureImageView.getImageX()-currentDistanceX;
                float currentY = gestureImageView.getImageY()-currentDistanceY;
                //更新marker坐标
                outDoorSpotMarker.invalidateLocation(currentX,currentY);
            }
            for (int i=0;i<markersManager.getInDoorSpotMarkers().size();i++){
                InDoorSpotMarker inDoorSpotMarker = markersManager.getInDoorSpotMarkers().get(i);
                //marker x,y
                float currentDistanceX=inDoorSpotMarker.getDistanceX()*scale;
                float currentDistanceY=inDoorSpotMarker.getDistanceY()*scale;
                float currentX = gestureImageView.getImageX()-currentDistanceX;
                float currentY = gestureImageView.getImageY()-currentDistanceY;
                //更新marker坐标
                inDoorSpotMarker.invalidateLocation(currentX,currentY);
            }
            // Saving these values keeps later pre-draws with an unchanged image from laying the
            // markers out again.
            lastImageX=imgX;
            lastImageY=imgY;
            lastImageWidth=measureWidth;
            lastImageHeight=measureHeight;
        }
        //判断是否要回复图片原大小
        if (!gestureImageView.getHasRefrsh()){
            //重置下放缩值为原图放置值
            gestureImageView.refreshScale();
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
