/*
 * Shows a scenic area's plan image in a pannable, zoomable GestureImageView and overlays POI,
 * outdoor-spot and indoor-spot markers that follow it, while keeping markers and the play controls
 * in step with audio playback. Once scenicDetailBean is available, loadsuccess loads the image,
 * adds the view beneath the other content and rescales all marker coordinates to the bitmap's
 * pixel size; the first global layout then builds the markers once. Each marker stores its
 * unscaled offset from the plan center, and onPreDraw turns those offsets into screen positions
 * from the view's current scale and center. AudioEvents arriving through EventBus start or stop
 * marker playback and drive the play, playBtn and audioTitle controls, with mSelectMarker holding
 * the marker whose spot the audio belongs to.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.SpotPlayActivity;
import com.jalvino.smapp.widget.gustureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * It serves as its own pre-draw listener to move markers with the image, as a one-shot global
 * layout listener to create them, and as a layout change listener on mainContentWrapper to reapply
 * their last positions.
 */
public class PlaneNavigateActivity extends BaseScenicDetailsActivity implements ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnGlobalLayoutListener,View.OnLayoutChangeListener {

    private GestureImageView gestureImageView;
    /**
     * These four hold the image center and scaled size seen on the previous onPreDraw pass;
     * markers are recomputed only when one of them differs. All start at 0, so the first pass with
     * a non-zero image always recomputes.
     */
    private int lastImageWidth;
    private int lastImageHeight;
    private float lastImageX;
    private float lastImageY;
    private String planeUrl;
    private DisplayImageOptions options;
    /**
     * These start as the map size reported with the scenic details and are replaced by the decoded
     * bitmap's size once it loads; markers take their plan center from whichever values are
     * present when they are built.
     */
    private int originalPlaneWidth;
    private int originalPlaneHeight;

    private MarkersBean markersBean;
    private MarkersManager markersManager;
    /**
     * This is the marker whose spot the current or last spot audio belongs to; the spot play
     * buttons and cutVoice act on it. It is cleared on END_PLAY or when a POI audio event arrives,
     * and it is separate from the manager's selected marker used for tips.
     */
    public BaseMarker mSelectMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created here but is attached to mainContentWrapper only after the plan
        // bitmap has loaded.
        gestureImageView = new GestureImageView(this);
        markersManager = new MarkersManager();
        // A tap on the map dismisses the popup of the manager's selected marker: a POI hides its
        // tip, an outdoor spot hides its info window, and an indoor spot has nothing to hide.
        // mSelectMarker is left unchanged, so playback state is not affected.
        gestureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markersManager.getSelectedMarker() != null) {
                    BaseMarker baseMarker = markersManager.getSelectedMarker();
                    if (baseMarker instanceof PoisMarker) {
                        ((PoisMarker) baseMarker).hideTipTV();
                    } else if (baseMarker instanceof OutDoorSpotMarker) {
                        ((OutDoorSpotMarker) baseMarker).hideInfoWindow();
                    } else if (baseMarker instanceof InDoorSpotMarker) {

                    }
                    markersManager.setSelectedMarker(null);
                }
            }
        });
        // Both listeners are registered before the view is in any layout; onGlobalLayout removes
        // itself after its first call, while onPreDraw stays registered.
        gestureImageView.getViewTreeObserver().addOnPreDrawListener(this);
        gestureImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        loadData();
        // Registration lets onEventMainThread receive AudioEvents on the main thread; it is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onClickPlayTools() {
        // With no selected marker, the first spot is used; with no spots nothing is played.
        // Playback starts only when the spot has a broadcast point; the first point and its first
        // audio are sent, with type 2.
        Intent intentSpotPlay = new Intent(PlaneNavigateActivity.this, SpotPlayActivity.class);
        ScenicSpotsBean spot = null;
        if (mSelectMarker != null) {
            spot = mSelectMarker.getScenicSpotsBean();
            // The spotId extra is added only for a selected marker, so with the first-spot
            // fallback SpotPlayActivity receives audioData alone.
            intentSpotPlay.putExtra("spotId",spot.getId());
            LogUtil.i("播报点的id",spot.getId() + "");
        } else if (scenicDetailBean.getMarkers().getSpots().size() > 0) {
            spot = scenicDetailBean.getMarkers().getSpots().get(0);
        } else {
            return;
        }
        if (spot.getBroadcast_points().size() > 0) {
            BroadCastPointBean point = spot.getBroadcast_points().get(0);
            // The scenic id here comes from scenicDetailBean, while play() passes this activity's
            // scenicId field.
            ExplainAudioBean explainAudioBean = new ExplainAudioBean(point.getAudios().get(0).getAudio_id(),point.getName(),point.getIntro(),point.getIcon_url(), point.getAudios().get(0).getAudio_url(), point.getId(), spot.getId(),scenicDetailBean.getId(),2);
            intentSpotPlay.putExtra("audioData",explainAudioBean);
            startActivity(intentSpotPlay);
        }
    }

    @Override
    protected void onHeaderCollapsed() {
        // Only fills audioTitle before any marker is selected; once mSelectMarker is set, the
        // title written by audio events is left as it is.
        List<ScenicSpotsBean> spots =  scenicDetailBean.getMarkers().getSpots();

        //刚进入时没有选中的标记，显示第一个景点的第一个播报点名称
        if (mSelectMarker == null && spots != null && spots.size() > 0) {
            List<BroadCastPointBean> broadCastPointBeans  = spots.get(0).getBroadcast_points();
            if (broadCastPointBeans != null && broadCastPointBeans.size() > 0) {
                audioTitle.setText(broadCastPointBeans.get(0).getName());
            }
        }
    }

    @Override
    protected void onClickSpotAudioBtn() {
        // Plays the selected marker's spot, or the first spot when nothing is selected; with no
        // spots nothing happens.
        if (mSelectMarker != null) {
            play(mSelectMarker.getScenicSpotsBean());
        } else {
            List<ScenicSpotsBean> scenicSpotsBeans =  scenicDetailBean.getMarkers().getSpots();
            if (scenicSpotsBeans.size() > 0) {
                play(scenicSpotsBeans.get(0));
            }
        }
    }

    /**
     * Always plays the spot's first broadcast point. AudioUtil.getAudioBean picks an entry from
     * that point's audio list given the point's scenic id, parsed from a string, so
     * Integer.parseInt throws NumberFormatException if that string is not an integer. PlayManager
     * receives type 2, the value onEventMainThread treats as spot control, and this activity's
     * scenicId, which the event filter compares against.
     */
    private void play(ScenicSpotsBean spot) {
        Intent intentAudioService = new Intent(PlaneNavigateActivity.this,AudioService.class);
        BroadCastPointBean poi = spot.getBroadcast_points().get(0);
        AudioBean audioBean = AudioUtil.getAudioBean(PlaneNavigateActivity.this, poi.getAudios(), Integer.parseInt(poi.getScenic_id()));
        PlayManager.play(PlaneNavigateActivity.this, audioBean.getAudio_id(), poi.getName(), poi.getIntro(), poi.getIcon_url(), audioBean.getAudio_url(), poi.getId(),spot.getId(), scenicId,2);
    }

    @Override
    protected void loadsuccess() {

        // Reads the plan URL and its original pixel size; markersBean keeps the markers object
        // that addMarkers will read later.
        planeUrl = scenicDetailBean.getMap_pic();
        originalPlaneWidth = scenicDetailBean.getMap_width();
        originalPlaneHeight = scenicDetailBean.getMap_height();

        markersBean = scenicDetailBean.getMarkers();

        // The plan is cached in memory and on disk, and a failed load or an empty URL shows the
        // square_loading_failed image instead.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .showImageForEmptyUri(R.mipmap.square_loading_failed)
                .build();
        // The loading indicator is shown on start and hidden on failure or on a non-null bitmap; a
        // failure also shows a toast and leaves the view unattached.
        ImageLoader.getInstance().displayImage(planeUrl, gestureImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                picloadingView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                picloadingView.setVisibility(View.GONE);
                Toast.makeText(PlaneNavigateActivity.this, R.string.plane_pic_load_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {

                    LogUtil.i("lucas", "width:"+bitmap.getWidth()+"heigh:"+bitmap.getHeight());

                    picloadingView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Index 0 places the map beneath every other child of mainContentWrapper, so
                    // markers attached later draw on top of it, while MATCH_PARENT makes it fill
                    // the wrapper.
                    mainContentWrapper.addView(gestureImageView,0,rl);

                    // Spot and POI coordinates come in map pixels, but the bitmap may be decoded
                    // at another size. For example, map_width 2000 and a 1000 px bitmap give scale
                    // 0.5, so a spot at lat 800 moves to 400. Their lat and lng are rewritten in
                    // place.
                    double scale = ( (double) bitmap.getWidth() ) / originalPlaneWidth;

                    // The vertical coordinate is scaled by the same width-derived ratio as the
                    // horizontal one.
                    for (ScenicSpotsBean spot : scenicDetailBean.getMarkers().getSpots()) {
                        spot.setLat(spot.getLat() * scale);
                        spot.setLng(spot.getLng() * scale);
                    }
                    // POIs are nested: each ScenicPoint holds a list of ScenicPointData, and every
                    // entry in it is rescaled.
                    for (MarkersBean.ScenicPoint poi : scenicDetailBean.getMarkers().getPois()) {
                        for (MarkersBean.ScenicPointData poiData : poi.getPois_data()) {
                            poiData.setLat(poiData.getLat() * scale);
                            poiData.setLng(poiData.getLng() * scale);
                        }
                    }

                    // Must follow the rescale. addPoisMarkers and addSpotsMarkers take the plan
                    // center from these fields, and it has to be in the same pixel space as the
                    // rescaled coordinates.
                    originalPlaneWidth = bitmap.getWidth();
                    originalPlaneHeight = bitmap.getHeight();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    protected void cutVoice() {
        // Replays the selected marker's spot from its first broadcast point; with no selection it
        // does nothing.
        if (mSelectMarker != null) {
            play(mSelectMarker.getScenicSpotsBean());
        }
    }

    @Override
    protected void cutSpots(int type) {
        // A type of -2 shows every marker, -1 shows indoor and outdoor spots and hides POIs, and
        // any other value hides the spots and lets the manager show only the POIs matching that
        // type.
        if (type == -2) {
            markersManager.setMarkersVisible(true);
        } else if (type == -1) {
            markersManager.setOutDoorSpotMarkersVisible(true);
            markersManager.setInDoorSpotMarkersVisible(true);
            markersManager.setPoisMarkersVisible(false);

        } else {
            markersManager.setOutDoorSpotMarkersVisible(false);
            markersManager.setInDoorSpotMarkersVisible(false);
            markersManager.setPoisMarkersVisibleByType(type);
        }
    }

    private void addMarkers() {
        // Without markersBean it logs, shows a debug toast and builds nothing. Otherwise POIs are
        // built before spots; both read originalPlaneWidth and originalPlaneHeight and the view's
        // measured size, so this has to run after the bitmap has loaded and the view has been laid
        // out.
        if (markersBean == null) {
            Log.e("sanmaoyou",":MarkersBean is Null");
            ToastUtil.debugToast(PlaneNavigateActivity.this,"MarkersBean is Null");

        } else {
            List<MarkersBean.ScenicPoint> pois = markersBean.getPois();
            addPoisMarkers(pois);

            List<ScenicSpotsBean> spots = markersBean.getSpots();
            addSpotsMarkers(spots);
        }

    }

    private void addPoisMarkers(List<MarkersBean.ScenicPoint> pois) {
        //1.计算坐标

        int originalPlaneCenterX = originalPlaneWidth / 2;
        int originalPlaneCenterY = originalPlaneHeight / 2;

        // Marker size is set once here as a fraction of the view's measured width and height,
        // independent of the map scale.
        float markerWidth = gestureImageView.getMeasuredWidth() * PoisMarker.POIS_MARKER_WIDTH_RATIO;
        float markerHeight = gestureImageView.getMeasuredHeight() * PoisMarker.POIS_MARKER_HEIGHT_RATIO;
        for (int i = 0; i < pois.size(); i++) {
            MarkersBean.ScenicPoint poi = pois.get(i);
            List<MarkersBean.ScenicPointData> poiDatas = poi.getPois_data();
            for (MarkersBean.ScenicPointData poiData : poiDatas) {
                // Each ScenicPointData gets its own marker from the manager, so one ScenicPoint
                // can yield several markers.
                PoisMarker poisMarker = markersManager.getPoisMarker();
                poisMarker.setScenicPoint(this, poiData, markersManager);

                poisMarker.setWidth(markerWidth);
                poisMarker.setHeight(markerHeight);

                // lat is the horizontal pixel and lng the vertical one. With center (500, 400),
                // lat 300 and lng 100, the offset is (200, 300); at scale 1.5 that becomes (300,
                // 450), and with the image center on screen at (540, 600) the marker lands at
                // (240, 150).
                float originalDistanceX = (float) (originalPlaneCenterX - poiData.getLat());
                float originalDistanceY = (float) (originalPlaneCenterY - poiData.getLng());

                float currentDistanceX = originalDistanceX * gestureImageView.getScale();
                float currentDistanceY = originalDistanceY * gestureImageView.getScale();

                float currentX = gestureImageView.getImageX() - currentDistanceX;
                float currentY = gestureImageView.getImageY() - currentDistanceY;

                poisMarker.setX(currentX);
                poisMarker.setY(currentY);

                // The unscaled offsets are kept so that onPreDraw can recompute the position for
                // any later scale or pan.
                poisMarker.setDistanceX(originalDistanceX);
                poisMarker.setDistanceY(originalDistanceY);

                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) poisMarker.getWidth(), (int) poisMarker.getHeight());
                // A POI marker's top-left corner sits on its point, unlike spot markers, which are
                // anchored at their bottom center.
                rl.setMargins((int) poisMarker.getX(), (int) poisMarker.getY(), 0, 0);
                poisMarker.attachToParent(mainContentWrapper, rl);
            }
        }

    }


    //imageview只对中心点了解，以中心点为主

    //以当前出现在Map中的中心点为固定点。所有的东西都根据计算距离该中心点的距离而定
    //比如： 1. 瀑布距离中心点在平面图上距离的像素点为（100像素，200像素）
    //     2. 新的尺寸情况下的scale么。（1.2）
    //     3. 那就（100像素*1.2，200像素*1.2）
    //     4. 算出新的平面图瀑布的坐标（newViewWidth/2-100*1.2）方向如此。
    private void addSpotsMarkers(List<ScenicSpotsBean> spots) {
        //2.计算坐标
        int originalPlaneCenterX = originalPlaneWidth / 2;
        int originalPlaneCenterY = originalPlaneHeight / 2;

        LogUtil.i("lucas","缩放比例2："+gestureImageView.getScale());

        // Spot marker and info window sizes, heights included, are all fractions of the view's
        // measured width.
        float markerWidth = gestureImageView.getMeasuredWidth() * OutDoorSpotMarker.SPOT_MARKER_WIDTH_RATIO;

        float markerHeight = gestureImageView.getMeasuredWidth() * OutDoorSpotMarker.SPOT_MARKER_HEIGHT_RATIO;

        float infoWindowWidth = gestureImageView.getMeasuredWidth() * OutDoorSpotMarker.SPOT_INFO_WINDOW_WIDTH_RATIO;

        float infoWindowHeight = gestureImageView.getMeasuredWidth() * OutDoorSpotMarker.SPOT_INFO_WINDOW_HEIGHT_RATIO;

        for (ScenicSpotsBean spot : spots) {

            float originalDistanceX = (float) (originalPlaneCenterX - spot.getLat());
            float originalDistanceY = (float) (originalPlaneCenterY - spot.getLng());

            float currentDistanceX = originalDistanceX * gestureImageView.getScale();
            float currentDistanceY = originalDistanceY * gestureImageView.getScale();

            float currentX = gestureImageView.getImageX() - currentDistanceX;
            float currentY = gestureImageView.getImageY() - currentDistanceY;

            // A spot with more than one broadcast point gets an indoor marker, and a spot with one
            // or none gets an outdoor marker.
            if (spot.getBroadcast_points().size() > 1) {

                InDoorSpotMarker inDoorSpotMarker = markersManager.getInDoorSpotMarker(PlaneNavigateActivity.this, spot);

                inDoorSpotMarker.setWidth(markerWidth);
                inDoorSpotMarker.setHeight(markerHeight);

                inDoorSpotMarker.setX(currentX);
                inDoorSpotMarker.setY(currentY);
                inDoorSpotMarker.setDistanceX(originalDistanceX);
                inDoorSpotMarker.setDistanceY(originalDistanceY);

                // currentX and currentY keep the on-screen anchor so that onLayoutChange can
                // reapply it without recomputing.
                inDoorSpotMarker.setCurrentX(currentX);
                inDoorSpotMarker.setCurrentY(currentY);

                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) inDoorSpotMarker.getWidth(), (int) inDoorSpotMarker.getHeight());
                // These margins anchor the marker's bottom center on the point: a 60x80 marker at
                // (240, 150) gets a top-left margin of (210, 70).
                rl.setMargins((int) (currentX - markerWidth / 2), (int) (currentY - markerHeight), 0, 0);
                inDoorSpotMarker.attachToParent(mainContentWrapper, rl);

                //判断是否MarkerView正在播放
                if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getSpot_id() == spot.getId()) {
                    // If the audio service is already on this spot, the marker becomes
                    // mSelectMarker and the play button is restored: the playing state while audio
                    // runs, otherwise the paused state with the service's duration and position.
                    mSelectMarker = inDoorSpotMarker;
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        markersManager.startMarkerPlay(mSelectMarker);
                        playBtn.initPlaying(AudioService.mMediaPlayer.getImage_url());
                    } else {
                        playBtn.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                }

            } else {

                OutDoorSpotMarker outDoorSpotMarker = markersManager.getOutDoorSpotMarker(PlaneNavigateActivity.this, scenicDetailBean.getId(), spot);

                outDoorSpotMarker.setWidth(markerWidth);
                outDoorSpotMarker.setHeight(markerHeight);

                outDoorSpotMarker.setX(currentX);
                outDoorSpotMarker.setY(currentY);
                LogUtil.i("lucas","currentPosition:"+currentX+" : "+currentY);

                outDoorSpotMarker.setDistanceX(originalDistanceX);
                outDoorSpotMarker.setDistanceY(originalDistanceY);

                outDoorSpotMarker.setCurrentX(currentX);
                outDoorSpotMarker.setCurrentY(currentY);

                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) outDoorSpotMarker.getWidth(), (int) outDoorSpotMarker.getHeight());
                // This uses the same bottom-center anchoring as the indoor marker, taken from the
                // stored x, y and size.
                rl.setMargins((int) (outDoorSpotMarker.getX() - outDoorSpotMarker.getWidth() / 2f), (int) (outDoorSpotMarker.getY() - outDoorSpotMarker.getHeight()), 0, 0);

                Log.i("lucas", "x:" + outDoorSpotMarker.getX() + " -- Y:" + outDoorSpotMarker.getY());

                // The info window has its own size but shares the marker's top-left margin, so
                // both start at the same corner.
                RelativeLayout.LayoutParams infoWindoRl = new RelativeLayout.LayoutParams((int) infoWindowWidth, (int) infoWindowHeight);
                infoWindoRl.setMargins((int) (currentX - markerWidth / 2), (int) (outDoorSpotMarker.getY() - markerHeight), 0, 0);
                outDoorSpotMarker.attachToParent(mainContentWrapper, rl);
                outDoorSpotMarker.attachInfoWindowToParent(mainContentWrapper, infoWindoRl);
                //判断是否MarkerView正在播放
                if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getSpot_id() == spot.getId()) {
                    // This restores selection and play button state for an outdoor spot the audio
                    // service is already playing, the same way as for indoor markers.
                    mSelectMarker = outDoorSpotMarker;
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        markersManager.startMarkerPlay(mSelectMarker);
                        playBtn.initPlaying(AudioService.mMediaPlayer.getImage_url());
                    } else {
                        playBtn.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                }

            }

        }
    }


    @Override
    public boolean onPreDraw() {
        float scale = gestureImageView.getScale();
        float imgX = gestureImageView.getImageX();
        float imgY = gestureImageView.getImageY();

        // Change detection compares the scaled size rather than the scale itself, so a zoom is
        // noticed through a change in width or height.
        int measureWidth = gestureImageView.getScaledWidth();
        int measureHeight = gestureImageView.getScaledHeight();

        if (lastImageX != imgX || lastImageY != imgY || lastImageWidth != measureWidth || lastImageHeight != measureHeight) {

            Log.i("lucas", "图片中心点在屏幕上的坐标：" + gestureImageView.getImageX() + "--" + gestureImageView.getImageY());

            // Every marker type moves by the same rule used at creation: image center minus stored
            // offset times the current scale. An offset of (200, 300) at scale 2 with center (540,
            // 600) gives the anchor (140, 0).
            for (int i = 0; i < markersManager.getPoisMarkers().size(); i++) {
                PoisMarker poisMarker = markersManager.getPoisMarkers().get(i);
                float currentDistanceX = poisMarker.getDistanceX() * scale;
                float currentDistanceY = poisMarker.getDistanceY() * scale;
                float currentX = gestureImageView.getImageX() - currentDistanceX;
                float currentY = gestureImageView.getImageY() - currentDistanceY;

                poisMarker.setCurrentX(currentX);
                poisMarker.setCurrentY(currentY);
                poisMarker.invalidateLocation(currentX, currentY);
            }

            for (int i = 0; i < markersManager.getOutDoorSpotMarkers().size(); i++) {
                OutDoorSpotMarker outDoorSpotMarker = markersManager.getOutDoorSpotMarkers().get(i);
                float currentDistanceX = outDoorSpotMarker.getDistanceX() * scale;
                float currentDistanceY = outDoorSpotMarker.getDistanceY() * scale;
                float currentX = gestureImageView.getImageX() - currentDistanceX;
                float currentY = gestureImageView.getImageY() - currentDistanceY;

                outDoorSpotMarker.setCurrentX(currentX);
                outDoorSpotMarker.setCurrentY(currentY);
                outDoorSpotMarker.invalidateLocation(currentX, currentY);
            }

            for (int i = 0; i < markersManager.getInDoorSpotMarkers().size(); i++) {
                InDoorSpotMarker inDoorSpotMarker = markersManager.getInDoorSpotMarkers().get(i);
                float currentDistanceX = inDoorSpotMarker.getDistanceX() * scale;
                float currentDistanceY = inDoorSpotMarker.getDistanceY() * scale;
                float currentX = gestureImageView.getImageX() - currentDistanceX;
                float currentY = gestureImageView.getImageY() - currentDistanceY;

                inDoorSpotMarker.setCurrentX(currentX);
                inDoorSpotMarker.setCurrentY(currentY);
                inDoorSpotMarker.invalidateLocation(currentX, currentY);
            }

            // These are stored only after all markers have moved, so the next frame skips the work
            // unless the image has changed again.
            lastImageX = imgX;
            lastImageY = imgY;

            lastImageWidth = measureWidth;
            lastImageHeight = measureHeight;

        }

        // Returning true lets the current frame draw; returning false would cancel it.
        return true;
    }

    //eventbus监听
    public void onEventMainThread(AudioEvent audioEvent) {
        // Events for other scenic areas are ignored. Type 1 is POI audio and type 2 is spot audio,
        // and any other type does nothing here.
        if (audioEvent.getScenicId() == scenicId) {

            // POI控制
            if (audioEvent.getType() == 1) {

                //取消之前播放的spot点
                if (mSelectMarker != null) {
                    // A POI audio takes over, so the spot marker leaves its playing state and the
                    // spot play button is reset.
                    markersManager.stopMarkerPlay(mSelectMarker);
                    mSelectMarker = null;
                    playBtn.endPlay();
                }

                int code = audioEvent.getCode();
                LogUtil.i("ddd",""+code);
                // Each code maps to the matching call on play, with duration and position read
                // from AudioService.mMediaPlayer; READY_PLAY passes the intro picture id instead.
                if (code == AudioEvent.READY_PLAY) {
                    play.readyToPlay(scenicDetailBean.getIntro_pic_id());
                } else if (code == AudioEvent.NEW_PLAY) {
                    play.newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getDuration());
                } else if (code == AudioEvent.REPLAY) {
                    play.rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                } else if (code == AudioEvent.PAUSE_PLAY) {
                    play.pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                } else if (code == AudioEvent.END_PLAY) {
                    play.endPlay();
                } else if (code == AudioEvent.PLAYING) {
                    int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
                    int duration = AudioService.mMediaPlayer.getDuration();
                    LogUtil.i("lucas","currentPosition:"+currentPosition+"-duration:"+duration);
                    play.playing(duration, currentPosition);
                }
            }

            // Spot控制
            if (audioEvent.getType() == 2) {
                // Spot audio ends the POI player first, so only one of the two controls shows
                // playback.
                if (play.isActive()) {
                    play.endPlay();
                }

                // The spot is searched among outdoor markers, then indoor ones; the indoor loop
                // always runs, so an indoor match replaces an outdoor one. No match means the
                // event changes nothing.
                BaseMarker baseMarker = null;
                for (BaseMarker marker : markersManager.getOutDoorSpotMarkers()) {
                    if (marker.getScenicSpotsBean().getId() == audioEvent.getSpotId()) {
                        baseMarker = marker;
                        break;
                    }
                }

                for (BaseMarker marker : markersManager.getInDoorSpotMarkers()) {
                    if (marker.getScenicSpotsBean().getId() == audioEvent.getSpotId()) {
                        baseMarker = marker;
                        break;
                    }
                }

                //当前播放的broadcastPoint
                BroadCastPointBean currentBroadCastPoint = null;

                if (baseMarker != null) {
                    // With no break, the last point whose id matches the event's broadcast id is
                    // kept; an id that is not on this marker's spot leaves the event unhandled.
                    for (BroadCastPointBean point : baseMarker.getScenicSpotsBean().getBroadcast_points()) {
                        if (point.getId() == audioEvent.getBroadCastId()) {
                            currentBroadCastPoint = point;
                        }
                    }

                    if (currentBroadCastPoint != null) {

                        int code = audioEvent.getCode();

                        // READY_PLAY, NEW_PLAY and REPLAY all show the point name, start the
                        // marker's playing state and select it, PAUSE_PLAY stops the marker but
                        // keeps it selected, and END_PLAY clears the title, stops the marker and
                        // drops the selection.
                        if (code == AudioEvent.READY_PLAY) {
                            playBtn.readyToPlay(scenicDetailBean.getIntro_pic_id());
                            audioTitle.setText(currentBroadCastPoint.getName());
                            markersManager.startMarkerPlay(baseMarker);
                            mSelectMarker = baseMarker;
                        } else if (code == AudioEvent.NEW_PLAY) {
                            playBtn.newPlay( AudioService.mMediaPlayer.getDuration(),AudioService.mMediaPlayer.getDuration());
                            audioTitle.setText(currentBroadCastPoint.getName());
                            markersManager.startMarkerPlay(baseMarker);
                            mSelectMarker = baseMarker;
                        } else if (code == AudioEvent.REPLAY) {
                            playBtn.rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                            audioTitle.setText(currentBroadCastPoint.getName());
                            markersManager.startMarkerPlay(baseMarker);
                            mSelectMarker = baseMarker;
                        } else if (code == AudioEvent.PAUSE_PLAY) {
                            playBtn.pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                            markersManager.stopMarkerPlay(baseMarker);
                            mSelectMarker = baseMarker;
                        } else if (code == AudioEvent.END_PLAY) {
                            playBtn.endPlay();
                            audioTitle.setText("");
                            markersManager.stopMarkerPlay(baseMarker);
                            mSelectMarker = null;
                        } else if (code == AudioEvent.PLAYING) {
                            // When PLAYING arrives with nothing selected, the marker is selected
                            // and started here. The play button is initialised with the event's
                            // image the first time and only updated with progress afterwards.
                            if (mSelectMarker == null) {
                                mSelectMarker = baseMarker;
                                markersManager.startMarkerPlay(baseMarker);

                            }
                            int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
                            int duration = AudioService.mMediaPlayer.getDuration();
                            if (!playBtn.isActive()) {
                                playBtn.initPlaying(audioEvent.getImage_url());
                            } else {
                                playBtn.playing(duration, currentPosition);
                            }
                        }
                    }
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the pre-API 16 name; either call removes this listener
        // so the markers are built only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            gestureImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            gestureImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        //1.显示MarkersView
        addMarkers();
        // From here on, each layout pass of the wrapper reapplies marker positions through
        // onLayoutChange.
        mainContentWrapper.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.i("lucas", "重定位:" + left + "-" + top + "-" + right + "-" + bottom + "-" + oldLeft + "-" + oldTop + "-" + oldRight + "-" + oldBottom);
        // Only POI and outdoor markers are re-placed here, at the last anchors stored on each
        // marker; nothing is recomputed from the current scale.
        if (markersManager.getPoisMarkers() != null && markersManager.getPoisMarkers().size() > 0) {
            for (PoisMarker poisMarker : markersManager.getPoisMarkers()) {
                poisMarker.invalidateLocation(poisMarker.getCurrentX(), poisMarker.getCurrentY());
            }
        }

        if (markersManager.getOutDoorSpotMarkers() != null && markersManager.getOutDoorSpotMarkers().size() > 0) {
            for (OutDoorSpotMarker outDoorSpotMarker : markersManager.getOutDoorSpotMarkers()) {
                outDoorSpotMarker.invalidateLocation(outDoorSpotMarker.getCurrentX(), outDoorSpotMarker.getCurrentY());
            }
        }
    }
}
