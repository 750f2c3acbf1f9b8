/*
 * Shows a scenic area on a map, locates the visitor and plays spot audio when they are near
 * enough. onCreate reads the centre from the intent, adds a MapView and sets up a tile overlay
 * that picks offline files, the scenic's own hosted tiles or a fallback remote URL. loadData then
 * fills scenicDetailBean; loadsuccess moves the camera, adds the spot and POI markers and starts
 * one location fix. Each fix sets inScenice, timeSleep and isRuning from the distance to the
 * scenic centre, and a ThreadShow thread restarts or stops location through a Handler. EventBus
 * audio events move the marker animation and the play controls together.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlayOptions;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.ScenicInfoWindowAdapter;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.AMapUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.view.SpotPlayActivity;
import com.jalvino.smapp.view.navigate.ScenicSpotsActivity;
import com.jalvino.smapp.widget.customdialog.AutoAudioEvent;
import com.jalvino.smapp.widget.customdialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the map's LocationSource and as its camera, marker and map-click listener, and receives
 * fixes from the Baidu LocationClient as its BDLocationListener.
 */
public class MapNavigateActivity extends BaseScenicDetailsActivity implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        LocationSource, AMap.OnMapClickListener, BDLocationListener {
    /**
     * Intent extra keys for the first camera centre; getIntentData reads each one with a default
     * of 0 when it is absent.
     */
    public static final String KEY_CENTER_LAT = "center_lat";
    public static final String KEY_CENTER_LNG = "center_lng";
    private MapView mapView;
    private AMap aMap;
    private double centerLat;
    private double centerLng;
    /**
     * -1 means no camera change has finished yet; onCameraChangeFinish keeps it at the latest
     * zoom.
     */
    private float currentZoom = -1;
    /**
     * Relative tile paths that the scenic hosts itself, built lazily by getTileUrl on the first
     * online tile request.
     */
    private List<String> myTiles;
    private int timeInterval = 2000;

    private LayoutInflater inflater;
    /**
     * Every spot and POI marker added by addMarkers, each wrapped with a type; cutSpots and the
     * audio handlers walk this list.
     */
    private List<AMapMarkerManager> mMarkers = new ArrayList<>();
    /**
     * Markers sit at zIndex 1, above the tile overlay, which is added at zIndex 0.
     */
    private static final int MARKER_Z_INDEX = 1;

    /**
     * Spot marker whose audio is selected or playing; startMarkerPlay and stopMarkerPlay swap its
     * icon, and END_PLAY or a new spot clears it.
     */
    private Marker mSelectMarker;
    /**
     * Last POI marker tapped, kept so that a tap on the bare map can hide its info window.
     */
    private Marker mSelectCustomMarker;

    /**
     * Animation frames: initAnim fills giflist with 21 spot-marker frames and locationGiflist with
     * 15 location-marker frames.
     */
    private ArrayList<BitmapDescriptor> giflist = new ArrayList<>();
    private ArrayList<BitmapDescriptor> locationGiflist = new ArrayList<>();

    Random random = null;
    LocalTileTileProvider tileProvider = null;

    /**
     * Last position handled by addGeoFencealert; a fix at exactly the same coordinates is skipped.
     */
    double lastLat = 0;
    double lastLng = 0;
    /**
     * Id of the spot most recently scanned by addGeoFencealert, used to avoid interrupting audio
     * that is already playing for it.
     */
    Integer lastPlay = 0;

    /**
     * Audio picked by the geofence for the spot in range; its played and alert flags stop it being
     * offered or played twice.
     */
    private AudioBean mAudioBean;
    private CustomAlertDialog audioDialog = null;

    /**
     * Set in loadsuccess from the scenic centre. While it is true, getTileUrl gives no fallback
     * URL for tiles that are neither offline nor self-hosted.
     */
    boolean isAMapDataAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must create aMap before initData configures it, and
        // getIntentData must run first so the camera centre is known.
        super.onCreate(savedInstanceState);
        getIntentData();
        initView(savedInstanceState);
        initData();
    }

    private void getIntentData() {
        centerLat = getIntent().getDoubleExtra(KEY_CENTER_LAT, 0);
        centerLng = getIntent().getDoubleExtra(KEY_CENTER_LNG, 0);
    }


    /**
     * Builds the MapView in code rather than from the layout and puts it in the base class's
     * content wrapper.
     */
    private void initView(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(MapNavigateActivity.this);
        mapView = new MapView(MapNavigateActivity.this);
        aMap = mapView.getMap();

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the map behind every other child of the wrapper, so the controls drawn by
        // the base class stay on top.
        mainContentWrapper.addView(mapView, 0, rl);

        // The MapView must receive onCreate with the saved state before it is used; onDestroy
        // later calls mapView.onDestroy to match.
        mapView.onCreate(savedInstanceState);


    }

    /**
     * Configures the map, the tile overlay and the location client, then starts loading the scenic
     * detail and registers for events.
     */
    private void initData() {
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_gd));
        style.strokeColor(Color.TRANSPARENT);//设置边框的颜色

        style.radiusFillColor(Color.TRANSPARENT);//设置填充颜色
        aMap.setMyLocationStyle(style);
        aMap.setOnCameraChangeListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // Disk cache folder for the tile overlay, created on first use under the app's external
        // files directory.
        File file = new File(getExternalFilesDir(null) + "/cache/map");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Random source for choosing among fallback tile servers in getTileUrl.
        random = new Random();
        tileProvider = new LocalTileTileProvider(file.getAbsolutePath(), scenicId, this) {
            @Override
            public String getTileUrl(final int x, final int y, int zoom) {
                String googleTileUrl = null;
                if (isOffline) {//离线
                    String url = getExternalFilesDir("scenics") + "/scenic/" + scenicId + "/scenic/" + scenicId + "/map/" + zoom + "/compose_gmap_m_zh-CN_cn_" + x + "_" + y + ".png";

                    LogUtil.i("henry", "本地瓦片地址：" + url);
                    File son = new File(url);
                    if (son.exists()) {//离线高德地图
                        LogUtil.i("henry", "使用离线瓦片");
                        googleTileUrl = "file://" + url;
                    } else if (!isAMapDataAvailable) {
                        // nextInt(3) yields 0, 1 or 2, so requests are spread over three fallback
                        // servers; x, y and z are appended as query parameters.
                        googleTileUrl = AMapUtil.getGoogleMapTileUrl(random.nextInt(3)) + "&x=" + x + "&y=" + y + "&z=" + zoom;
                        Log.i("henry", "googleTileUrl: " + googleTileUrl);
                    }
                } else if (scenicDetailBean != null) {//在线，详情加载之后
                    // Same relative layout as the offline path, so one string serves both as a key
                    // into myTiles and as the suffix of the hosted URL.
                    String url = "/scenic/" + scenicDetailBean.getId() + "/map/" + zoom + "/compose_gmap_m_zh-CN_cn_" + x + "_" + y + ".png";
                    // Built once on the first online tile request from the scenic's tile list; before
                    // the detail has loaded, no online tile is given.
                    if (myTiles == null) {
                        myTiles = AMapUtil.getMyTileList(scenicDetailBean.getTiles(), scenicDetailBean.getId());
                    }
                    // Only paths listed in the scenic's tile list are fetched from its host, so
                    // gaps in that list fall through to the fallback.
                    if (myTiles.contains(url)) {//自建高德地图
                        Log.i("henry", "myTileUrl: " + scenicDetailBean.getTiles_level().getHost() + url);
                        googleTileUrl = scenicDetailBean.getTiles_level().getHost() + url;
                    } else if (!isAMapDataAvailable) {
                        googleTileUrl = AMapUtil.getGoogleMapTileUrl(random.nextInt(3)) + "&x=" + x + "&y=" + y + "&z=" + zoom;
                        Log.i("henry", "googleTileUrl: " + googleTileUrl);

                    }
                }
                // A null URL leaves the tile empty, which happens offline or online whenever no
                // source applies and isAMapDataAvailable is true.
                return googleTileUrl;
            }
        };
        // Tiles are cached on disk in the folder made above, and the overlay is drawn at zIndex 0,
        // under the markers.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(tileProvider)
                .diskCacheDir(file.getAbsolutePath())
                .diskCacheSize(5120)
                .diskCacheEnabled(true) // 打开磁盘缓存
                .zIndex(0);
        aMap.addTileOverlay(tileOverlayOptions);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(new ScenicInfoWindowAdapter(this));
        // First view at zoom 18 around the intent centre; loadsuccess later moves it to the
        // scenic's own centre and maximum level.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLat, centerLng), 18));


        // The client must exist before initLocation sets its options and before activate,
        // startLocation or the Handler can start it.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        initLocation();
        initAnim();
        // loadData starts the detail request; its result comes back through loadsuccess, which
        // needs the anim frames from initAnim to be ready.
        loadData();
        // Registration enables both onEventMainThread handlers; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onClickPlayTools() {
        ScenicSpotsBean spot;
        Intent intentSpotPlay = new Intent(this, SpotPlayActivity.class);
        if (mSelectMarker != null) {
            spot = (ScenicSpotsBean) mSelectMarker.getObject();
            intentSpotPlay.putExtra("spotId", spot.getId());
            LogUtil.i("播报点的id", spot.getId() + "");
        } else if (scenicDetailBean.getMarkers().getSpots().size() > 0) {
            spot = scenicDetailBean.getMarkers().getSpots().get(0);
        } else {
            return;
        }


        // Guards get(0) on the broadcast points; poi.getAudios().get(0) still expects at least one
        // audio.
        if (spot.getBroadcast_points().size() > 0) {
            BroadCastPointBean poi = spot.getBroadcast_points().get(0);
            ExplainAudioBean explainAudioBean = new ExplainAudioBean(poi.getAudios().get(0).getAudio_id(), poi.getName(), poi.getIntro(), poi.getIcon_url(), poi.getAudios().get(0).getAudio_url(),
                    poi.getId(), spot.getId(), scenicDetailBean.getId(), 2);
            intentSpotPlay.putExtra("audioData", explainAudioBean);
            startActivity(intentSpotPlay);
        }
    }

    @Override
    protected void onHeaderCollapsed() {
        List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
        if (mSelectMarker == null && spots != null && spots.size() > 0) {
            List<BroadCastPointBean> broadCastPointBeans = spots.get(0).getBroadcast_points();
            if (broadCastPointBeans != null && broadCastPointBeans.size() > 0) {
                audioTitle.setText(broadCastPointBeans.get(0).getName());
            }

        }
    }

    private void initAudioDialog() {
        // Built lazily by addGeoFencealert the first time it needs to ask. Confirm plays
        // currentSpot and marks mAudioBean as played; cancel leaves both as they are.
        audioDialog = new CustomAlertDialog(this, metrics);
        audioDialog.setCanceledOnTouchOutside(false);
        audioDialog.setAlertDialogClickListener(new CustomAlertDialog.AlertDialogClickListener() {
            @Override
            public void clickConfirm() {
                play(currentSpot);
                mAudioBean.setIs_played(true);
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    /**
     * Reads the intrinsic size of the static marker image and scales every animation frame to it,
     * so the animated icon matches the normal one in size.
     */
    private void initAnim() {
        View view = inflater.inflate(R.layout.layout_marker, null);
        ImageView iv = (ImageView) view.findViewById(R.id.markerImage);
        Drawable drawable = iv.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Frames marker_0 to marker_20 are added in order, because startMarkerPlay shows them in
        // list order.
        Bitmap bp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_0);
        bp1 = Bitmap.createScaledBitmap(bp1, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp1));

        Bitmap bp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_1);
        bp2 = Bitmap.createScaledBitmap(bp2, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp2));

        Bitmap bp3 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_2);
        bp3 = Bitmap.createScaledBitmap(bp3, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp3));

        Bitmap bp4 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_3);
        bp4 = Bitmap.createScaledBitmap(bp4, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp4));

        Bitmap bp5 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_4);
        bp5 = Bitmap.createScaledBitmap(bp5, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp5));

        Bitmap bp6 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_5);
        bp6 = Bitmap.createScaledBitmap(bp6, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp6));

        Bitmap bp7 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_6);
        bp7 = Bitmap.createScaledBitmap(bp7, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp7));

        Bitmap bp8 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_7);
        bp8 = Bitmap.createScaledBitmap(bp8, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp8));

        Bitmap bp9 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_8);
        bp9 = Bitmap.createScaledBitmap(bp9, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp9));

        Bitmap bp10 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_9);
        bp10 = Bitmap.createScaledBitmap(bp10, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp10));

        Bitmap bp11 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_10);
        bp11 = Bitmap.createScaledBitmap(bp11, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp11));

        Bitmap bp12 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_11);
        bp12 = Bitmap.createScaledBitmap(bp12, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp12));

        Bitmap bp13 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_12);
        bp13 = Bitmap.createScaledBitmap(bp13, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp13));

        Bitmap bp14 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_13);
        bp14 = Bitmap.createScaledBitmap(bp14, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp14));

        Bitmap bp15 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_14);
        bp15 = Bitmap.createScaledBitmap(bp15, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp15));

        Bitmap bp16 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_15);
        bp16 = Bitmap.createScaledBitmap(bp16, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp16));

        Bitmap bp17 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_16);
        bp17 = Bitmap.createScaledBitmap(bp17, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp17));

        Bitmap bp18 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_17);
        bp18 = Bitmap.createScaledBitmap(bp18, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp18));

        Bitmap bp19 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_18);
        bp19 = Bitmap.createScaledBitmap(bp19, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp19));

        Bitmap bp20 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_19);
        bp20 = Bitmap.createScaledBitmap(bp20, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp20));

        Bitmap bp21 = BitmapFactory.decodeResource(getResources(), R.mipmap.marker_20);
        bp21 = Bitmap.createScaledBitmap(bp21, width, height, true);
        giflist.add(BitmapDescriptorFactory.fromBitmap(bp21));

        // Location-marker frames, icon_location_gd and then icon_location_1 to icon_location_14;
        // the markers built from them cycle with period 2.
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_gd));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_1));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_2));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_3));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_4));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_5));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_6));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_7));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_8));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_9));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_10));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_11));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_12));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_13));
        locationGiflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_14));
    }

    /**
     * Adds one numbered marker per spot and then one marker per POI item, and restores the
     * selection if AudioService is already playing one of these spots.
     */
    private void addMarkers() {
        // Only the tracking list is reset before it is rebuilt from scenicDetailBean.
        mMarkers.clear();
        // A one-element array so the anonymous image listener below can still set the index text
        // view.
        final TextView[] indexText = new TextView[1];
        List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
        for (int i = 0; i < spots.size(); i++) {
            ScenicSpotsBean scenicSpot = spots.get(i);
            View markerLayout;
            List<BroadCastPointBean> broadCastPoionts = scenicSpot.getBroadcast_points();
            // A spot with more than one broadcast point uses the room layout anchored at its
            // centre; a single-point spot uses the pin layout anchored at its bottom centre.
            if (broadCastPoionts.size() > 1) {
                markerLayout = inflater.inflate(R.layout.layout_marker_room, null);
            } else {
                markerLayout = inflater.inflate(R.layout.layout_marker, null);
            }
            indexText[0] = (TextView) markerLayout.findViewById(R.id.indexText);
            // Spots are numbered from 1 in list order, so the third spot shows "3".
            indexText[0].setText(String.valueOf(i + 1));

            MarkerOptions markerOptions = new MarkerOptions().zIndex(MARKER_Z_INDEX)
                    .title(scenicSpot.getName())
                    .position(new LatLng(scenicSpot.getLat(), scenicSpot.getLng()))
                    .icon(BitmapDescriptorFactory.fromView(markerLayout));

            if (broadCastPoionts.size() > 1) {
                markerOptions.anchor(0.5f, 0.5f);
            } else {
                markerOptions.anchor(0.5f, 1.0f);
            }
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(scenicSpot);
            // Spot markers are tagged with 1000; POI markers carry their own data type.
            mMarkers.add(new AMapMarkerManager(1000, marker));

            // When the service is already on this spot, for example after reopening the screen,
            // the marker becomes selected and the button shows playing or paused progress from the
            // player.
            if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getSpot_id() == scenicSpot.getId()) {
                mSelectMarker = marker;
                if (AudioService.mMediaPlayer.isPlaying()) {
                    startMarkerPlay();
                    playBtn.initPlaying(AudioService.mMediaPlayer.getImage_url());
                } else {
                    playBtn.initPause(AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                }

                // Sets the title to the broadcast point whose id matches the one the player is on.
                for (BroadCastPointBean broadCastPointBean : scenicSpot.getBroadcast_points()) {
                    if (broadCastPointBean.getId() == AudioService.mMediaPlayer.getBroadcastId()) {
                        audioTitle.setText(broadCastPointBean.getName());
                    }
                }
            }
        }

        // A null POI list is treated as empty, so no POI markers are added.
        List<MarkersBean.ScenicPoint> scenicPois = scenicDetailBean.getMarkers().getPois();
        if (scenicPois == null) {
            scenicPois = new ArrayList<>();
        }
        for (int i = 0; i < scenicPois.size(); i++) {
            MarkersBean.ScenicPoint scenicPoint = scenicPois.get(i);
            for (int j = 0; j < scenicPoint.getPois_data().size(); j++) {
                final MarkersBean.ScenicPointData spdata = scenicPoint.getPois_data().get(j);
                // Each POI gets its own inflated view, because the view is rendered into the
                // marker icon once the image has loaded.
                final View markerLayout = inflater.inflate(R.layout.layout_custom_marker, null);
                final ImageView markerPic = (ImageView) markerLayout.findViewById(R.id.markerImage);
                final TextView nameText = (TextView) markerLayout.findViewById(R.id.nameText);

                // POI markers are added only after their icon loads, so they join mMarkers later
                // than spots. A failed or cancelled load adds no marker. Loaded into the marker's
                // own view, so two points with the same icon don't cancel each other's load.
                ImageLoader.getInstance().displayImage(spdata.getIcon_pic_url(), markerPic, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        markerPic.setImageBitmap(bitmap);
                        nameText.setText(spdata.getName());
                        // The number badge is hidden on POI markers; only spots are numbered.
                        indexText[0] = (TextView) markerLayout.findViewById(R.id.indexText);
                        indexText[0].setVisibility(View.GONE);
                        MarkerOptions markerOptions = new MarkerOptions().zIndex(MARKER_Z_INDEX)
                                .title(spdata.getName())
                                .position(new LatLng(spdata.getLat(), spdata.getLng()))
                                .icon(BitmapDescriptorFactory.fromView(markerLayout)).anchor(0.5f, 1.0f);
                        Marker marker = aMap.addMarker(markerOptions);
                        marker.setObject(spdata);
                        // These markers join mMarkers asynchronously, so a cutSpots call made
                        // before their images load does not reach them.
                        mMarkers.add(new AMapMarkerManager(spdata.getType(), marker));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }


    @Override
    protected void loadsuccess() {
        if (aMap != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(scenicDetailBean.getLat(),
                            scenicDetailBean.getLng()),
                    scenicDetailBean.getTiles_level().getMax_level());
            if (cu != null) {
                aMap.animateCamera(cu);
            }

            CoordinateConverter converter = new CoordinateConverter(this);
            // Checked at the scenic centre point; from then on getTileUrl uses this value for the
            // tiles it requests.
            isAMapDataAvailable = converter.isAMapDataAvailable(scenicDetailBean.getCenter_point().getCenter_lat(), scenicDetailBean.getCenter_point().getCenter_lng());
            startLocation(true);
            addMarkers();
        }
    }

    @Override
    protected void cutVoice() {
        if (mSelectMarker != null) {
            play((ScenicSpotsBean) mSelectMarker.getObject());
        }
    }

    @Override
    protected void cutSpots(int type) {
        for (AMapMarkerManager markerManager : mMarkers) {
            if (type == -2) {
                markerManager.getMarker().setVisible(true);
            } else if (type == -1) {
                if (markerManager.getMarker().getObject() instanceof MarkersBean.ScenicPointData) {
                    markerManager.getMarker().setVisible(false);
                } else if (markerManager.getMarker().getObject() instanceof ScenicSpotsBean) {
                    markerManager.getMarker().setVisible(true);
                }
            } else {
                Object ob = markerManager.getMarker().getObject();
                if (ob instanceof MarkersBean.ScenicPointData) {
                    if (((MarkersBean.ScenicPointData) ob).getLable_id() == type) {
                        markerManager.getMarker().setVisible(true);
                    } else {
                        markerManager.getMarker().setVisible(false);
                    }
                } else if (ob instanceof ScenicSpotsBean) {
                    markerManager.getMarker().setVisible(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopLocation();
        locationClient.unRegisterLocationListener(this);
        if (locationClient != null) {
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
        if (tileProvider != null) {
            // Stops the tile provider's download work along with the map.
            tileProvider.shutdownDownlaod();
        }
        // Ends the ThreadShow loop once its current sleep finishes and makes later restart
        // messages do nothing.
        isRuning = false;
        super.onDestroy();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        locationClient.start();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (currentZoom != cameraPosition.zoom) {
            currentZoom = cameraPosition.zoom;
        }
        LogUtil.i("henry","测试定位");
        if (scenicDetailBean == null) {//详情尚未加载
            return;
        }
        if (cameraPosition.zoom > scenicDetailBean.getTiles_level().getMax_level()) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, scenicDetailBean.getTiles_level().getMax_level()));
            Toast.makeText(MapNavigateActivity.this, getResources().getString(R.string.map_can_not_be_larger), Toast.LENGTH_SHORT).show();
        } else if (cameraPosition.zoom < scenicDetailBean.getTiles_level().getMin_level()) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, scenicDetailBean.getTiles_level().getMin_level()));
            Toast.makeText(MapNavigateActivity.this, getResources().getString(R.string.map_can_not_be_smaller), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object ob = marker.getObject();
        if (ob instanceof MarkersBean.ScenicPointData) {
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
            mSelectCustomMarker = marker;
        } else if (ob instanceof ScenicSpotsBean) {
            if (((ScenicSpotsBean) ob).getBroadcast_points().size() > 1) {
                ScenicSpotsActivity.open(this, ((ScenicSpotsBean) ob).getName(), ((ScenicSpotsBean) ob).getBroadcast_points());
            } else {
                play((ScenicSpotsBean) marker.getObject());
            }

        }
        return true;
    }

    /**
     * Replaces the selected marker's animation with the static "played" pin numbered by
     * spot.getIndex(). The single-point layout is used even for room spots.
     */
    public void stopMarkerPlay() {
        LogUtil.i("henry1", "停止播放:" + ((ScenicSpotsBean) mSelectMarker.getObject()).getId());
        View markerLayout = inflater.inflate(R.layout.layout_marker, null);
        TextView tv = (TextView) markerLayout.findViewById(R.id.indexText);
        ImageView iv = (ImageView) markerLayout.findViewById(R.id.markerImage);
        if (mSelectMarker != null) {
            ScenicSpotsBean spot = (ScenicSpotsBean) mSelectMarker.getObject();
            tv.setText(String.valueOf(spot.getIndex()));
            iv.setImageResource(R.mipmap.icon_marker_played);
            mSelectMarker.setIcon(BitmapDescriptorFactory.fromView(markerLayout));
        }
    }

    /**
     * Sets the 21 frames on the selected marker and animates them with period 10; callers make
     * sure mSelectMarker is set first.
     */
    public void startMarkerPlay() {
        mSelectMarker.setIcons(giflist);
        mSelectMarker.setPeriod(10);
    }

    /**
     * Plays the spot's first broadcast point with the audio AudioUtil picks from its list for the
     * scenic. parseInt requires a numeric scenic id string, and the type value 2 matches the
     * type-2 branch of the AudioEvent handler.
     */
    private void play(ScenicSpotsBean spot) {
        if (spot.getBroadcast_points().size() > 0) {
            BroadCastPointBean poi = spot.getBroadcast_points().get(0);
            AudioBean audioBean = AudioUtil.getAudioBean(this, poi.getAudios(), Integer.parseInt(poi.getScenic_id()));
            PlayManager.play(this, audioBean.getAudio_id(), poi.getName(), poi.getIntro(), poi.getIcon_url(),
                    audioBean.getAudio_url(), poi.getId(), spot.getId(), scenicId, 2);
        }
    }

    /**
     * Shows the progress bar and picks single or continuous handling for the next fixes. The
     * client and wake lock start only when the client is not already running, so repeated calls
     * are harmless.
     */
    private void startLocation(boolean oncelocation) {
        pb.setVisibility(View.VISIBLE);
        location.setVisibility(View.GONE);
        onceLocation = oncelocation;
        if (!locationClient.isStarted()) {
            locationClient.start();
            acquireWakeLock();
        }
    }

    /**
     * The reverse of startLocation; the wake lock is released and the location marker removed only
     * when the client was running.
     */
    private void stopLocation() {
        pb.setVisibility(View.GONE);
        location.setVisibility(View.VISIBLE);
        if (locationClient.isStarted()) {
            locationClient.stop();
            releaseWakeLock();
            removeLocationMarker();
        }
    }

    // what 1: restart location, what 2: stop location
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Restart only while isRuning is set; it switches to continuous handling so
                // timerLocation processes the next fixes.
                if (msg.what == 1 && isRuning) {
                    onceLocation = false;
                    if (!locationClient.isStarted()) {
                        locationClient.start();
                        acquireWakeLock();
                    }
                } else if (msg.what == 2) {
                    stopLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by activate and cleared by deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LocationClient locationClient;
    private Marker locationMarker;
    /**
     * true routes the next fix to onOnceLocation, false to onContinuousLocation.
     */
    private boolean onceLocation = false;
    LocationClientOption option = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 1 inside the location radius, 2 from the radius out to 10 km, 3 from 10 km to 100 km, 4 at
     * start or beyond that; it is set by the two fix handlers.
     */
    private int inScenice = 4;


    public boolean isInScenice() {
        return inScenice == 1;
    }

    private void initLocation() {
        option = new LocationClientOption();
        // High-accuracy mode with GPS, gcj02 coordinates, a 3-second scan interval and location
        // notify.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(3000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        locationClient.setLocOption(option);
    }

    /**
     * Accuracy of the last precise fix, so the marker title is only rewritten when the accuracy
     * changes.
     */
    private double lastRadius = 0;
    int preciseFixCount = 1;

    /****************************************围墙使用*******************************/
    private void addGeoFencealert(double lat, double lng, List<ScenicSpotsBean> spots) {
        // Skips a fix identical to the last one, so a repeated position cannot retrigger audio.
        if (lastLat != lat || lastLng != lng) {
            lastLat = lat;
            lastLng = lng;
        } else {
            return;
        }
        final LatLng startLatlng = new LatLng(lat, lng);
        // Visits spots in list order, computing the straight-line distance to each; spots without
        // broadcast points are skipped.
        for (ScenicSpotsBean spot : spots) {
            LatLng endLatlng = new LatLng(spot.getLat(), spot.getLng());
            float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
            if (spot.getBroadcast_points() == null || spot.getBroadcast_points().size() < 1) {
                continue;
            }
            BroadCastPointBean bcpb = spot.getBroadcast_points().get(0);
            // If this spot was last scanned and the player is still playing, the whole scan stops
            // so the current audio is not interrupted. Otherwise lastPlay is set to this spot even
            // when it is out of range.
            if (lastPlay == spot.getId() && AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.isPlaying()) {
                return;
            } else {
                lastPlay = spot.getId();
            }
            // Only the first broadcast point's radius counts; the first spot in range ends the
            // scan through one of the returns below.
            if (distance <= bcpb.getRadius()) {
                mAudioBean = AudioUtil.getAudioBean(this, bcpb.getAudios(), Integer.parseInt(bcpb.getScenic_id()));
                // A different audio loaded in the same scenic gives a one-time confirm dialog
                // (is_alert). One from another scenic plays at once. With no player or the same
                // URL, the spot plays only if it has not been played yet.
                if (AudioService.mMediaPlayer != null && !mAudioBean.getAudio_url().equals(AudioService.mMediaPlayer.getUrl())) {
                    if (!mAudioBean.getAudio_url().equals(AudioService.mMediaPlayer.getUrl())) {
                        if (scenicDetailBean.getId() == AudioService.mMediaPlayer.getScenic_id()) {
                            currentSpot = spot;
                            if (!mAudioBean.is_played() && !mAudioBean.is_alert()) {
                                mAudioBean.setIs_alert(true);
                                if (audioDialog == null) {
                                    initAudioDialog();
                                    LogUtil.i("henry", "dialog弹出");
                                }
                                audioDialog.show();
                            }
                            return;
                        } else {
                            play(spot);
                            mAudioBean.setIs_played(true);
                            return;
                        }
                    }
                } else {
                    if (!mAudioBean.is_played()) {
                        play(spot);
                        mAudioBean.setIs_played(true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 启用wakelock
     */
    private void acquireWakeLock() {
        // Takes a partial wake lock, with ON_AFTER_RELEASE, while location runs, only if none is
        // held; the CPU stays on with the screen off.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (wakeLock != null) {
                LogUtil.i("wakeLock", "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放wakelock
     */
    private void releaseWakeLock() {
        // The field is cleared after release, so the next acquireWakeLock creates a fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            LogUtil.i("wakeLock", "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Spot found in range by the geofence; the confirm button of the audio dialog plays it.
     */
    private ScenicSpotsBean currentSpot;

    @Override
    public void onMapClick(LatLng latLng) {
        if (mSelectCustomMarker != null) {
            mSelectCustomMarker.hideInfoWindow();
        }
    }

    @Override
    protected void onLocationClick() {
        isRuning = true;
        startLocation(true);

    }

    /**
     * Auto guide switch. Turning it on restarts the client and wake lock and keeps the current
     * handling mode. Turning it off stops the ThreadShow loop and the client, and drops the thread
     * reference so a later fix can start a new one.
     */
    public void onEventMainThread(AutoAudioEvent autoAudioEvent) {
        if (autoAudioEvent.isOpenAuto()) {
            if (locationClient != null) {
                locationClient.start();
                acquireWakeLock();
            } else {
                return;
            }
        } else {
            // 关闭自动导览：停掉定时重启定位的线程
            isRuning = false;
            threadShow = null;
            if (locationClient != null) {
                locationClient.stop();
                releaseWakeLock();
            } else {
                return;
            }
        }

    }

    /**
     * Only events for this scenic are handled. Type 1 drives the play widget and clears any spot
     * selection. Type 2 drives playBtn, the audio title and the animation of the matching spot
     * marker.
     */
    public void onEventMainThread(AudioEvent audioEvent) {
        LogUtil.i("henry1","code:" + audioEvent.getSpotId() + "**" + audioEvent.getCode());
        if (audioEvent.getScenicId() == scenicId) {
            int code;
            if (audioEvent.getType() == 1) {
                if (mSelectMarker != null) {
                    stopMarkerPlay();
                    mSelectMarker = null;
                    playBtn.endPlay();
                }
                code = audioEvent.getCode();
                LogUtil.i("ddd", code + "");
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
                    LogUtil.i("henry", "currentPosition:" + currentPosition + "-duration:" + duration);
                    play.playing(duration, currentPosition);
                }
            }

            if (audioEvent.getType() == 2) {

                // A type-2 event ends the type-1 widget, so only one audio display is active at a
                // time.
                if (play.isActive()) {
                    play.endPlay();
                }
                // With no selection, only READY_PLAY selects a marker, found by spot id among the
                // spot markers; other codes are ignored.
                if (mSelectMarker == null) {
                    if (audioEvent.getCode() == AudioEvent.READY_PLAY) {
                        for (AMapMarkerManager markerManager : mMarkers) {
                            if (markerManager.getMarker().getObject() instanceof ScenicSpotsBean && ((ScenicSpotsBean) markerManager.getMarker().getObject()).getId() == audioEvent.getSpotId()) {
                                mSelectMarker = markerManager.getMarker();
                                break;
                            }
                        }
                    } else return;
                } else {
                    int spotId = ((ScenicSpotsBean) mSelectMarker.getObject()).getId();
                    // READY_PLAY for a different spot stops the old marker's animation and moves
                    // the selection to the new spot.
                    if (spotId != audioEvent.getSpotId() && audioEvent.getCode() == AudioEvent.READY_PLAY) {
                        if (audioEvent.getCode() == AudioEvent.READY_PLAY) {
                            stopMarkerPlay();
                            mSelectMarker = null;
                        }
                        for (AMapMarkerManager markerManager : mMarkers) {
                            if (markerManager.getMarker().getObject() instanceof ScenicSpotsBean && ((ScenicSpotsBean) markerManager.getMarker().getObject()).getId() == audioEvent.getSpotId()) {
                                mSelectMarker = markerManager.getMarker();
                                break;
                            }
                        }
                    }
                }


                // The event's broadcast id must match a point of the selected spot; otherwise
                // nothing is updated.
                if (mSelectMarker != null) {
                    BroadCastPointBean currentBroadCastPointBean = null;
                    List<BroadCastPointBean> bcps = ((ScenicSpotsBean) mSelectMarker.getObject()).getBroadcast_points();
                    for (BroadCastPointBean bp : bcps) {
                        if (bp.getId() == audioEvent.getBroadCastId()) {
                            currentBroadCastPointBean = bp;
                            break;
                        }
                    }

                    if (currentBroadCastPointBean != null) {
                        code = audioEvent.getCode();
                        LogUtil.i("ddd", code + "");
                        if (code == AudioEvent.READY_PLAY) {
                            playBtn.readyToPlay(scenicDetailBean.getIntro_pic_id());
                            audioTitle.setText(currentBroadCastPointBean.getName());
                            startMarkerPlay();

                        } else if (code == AudioEvent.NEW_PLAY) {
                            playBtn.newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getDuration());
                            audioTitle.setText(currentBroadCastPointBean.getName());
                            startMarkerPlay();

                        } else if (code == AudioEvent.REPLAY) {
                            playBtn.rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                            audioTitle.setText(currentBroadCastPointBean.getName());
                            startMarkerPlay();

                        } else if (code == AudioEvent.PAUSE_PLAY) {
                            playBtn.pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                            stopMarkerPlay();

                        } else if (code == AudioEvent.END_PLAY) {
                            // END_PLAY clears the title, resets the icon and drops the selection,
                            // so the next READY_PLAY selects afresh.
                            playBtn.endPlay();
                            audioTitle.setText("");
                            stopMarkerPlay();
                            mSelectMarker = null;

                        } else if (code == AudioEvent.PLAYING) {
                            int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
                            int duration = AudioService.mMediaPlayer.getDuration();
                            LogUtil.i("henry", "currentPosition:" + currentPosition + "-duration:" + duration);
                            playBtn.playing(duration, currentPosition);

                        }
                        LogUtil.i("henry1","当前选中：" + ((ScenicSpotsBean) mSelectMarker.getObject()).getId());
                    }
                } else return;
            }
        }
    }

    @Override
    protected void onClickSpotAudioBtn() {
        if (mSelectMarker != null) {
            play((ScenicSpotsBean) mSelectMarker.getObject());
        } else {
            List<ScenicSpotsBean> scenicSpotsBeans = scenicDetailBean.getMarkers().getSpots();
            if (scenicSpotsBeans.size() > 0) {
                play(scenicSpotsBeans.get(0));
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (onceLocation) {
            onOnceLocation(bdLocation);
        } else {
            onContinuousLocation(bdLocation);
        }

        pb.setVisibility(View.GONE);
        location.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the ThreadShow loop going and lets the Handler restart location; it is cleared when
     * the visitor is out of range, when auto guide is turned off, and in onDestroy.
     */
    private boolean isRuning = true;

    /**
     * Handles a requested fix; only GPS, network or offline fixes count. Inside the location
     * radius it recentres on the visitor and starts continuous tracking every 5 s. Otherwise it
     * recentres on the first spot and chooses a restart interval by distance band. For radius 500,
     * 600 m gives 10 s, 5 km gives 300 s and 50 km gives 600 s, while 150 km stops location.
     */
    private void onOnceLocation(BDLocation bdLocation) {
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ||
                bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {

            double lat = bdLocation.getLatitude();
            double lng = bdLocation.getLongitude();

            ScenicDetailBean.CenterPosition sc = scenicDetailBean.getCenter_point();
            double scenicLat = sc.getCenter_lat();
            double scenicLng = sc.getCenter_lng();
            float distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(scenicLat, scenicLng));
            Log.i("henry", "距离景区中心点的距离:" + distance);
            double radius = scenicDetailBean.getCenter_point().getLocation_radius();
            if (distance <= radius) {
                Toast.makeText(MapNavigateActivity.this, R.string.open_navigate, Toast.LENGTH_LONG).show();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), scenicDetailBean.getTiles_level().getMax_level()));
                if (locationMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().zIndex(MARKER_Z_INDEX)
                            .position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                            .icons(locationGiflist).anchor(0.5f, 0.5f).period(2);
                    locationMarker = aMap.addMarker(markerOptions);
                }
                // From now on fixes go to timerLocation.
                onceLocation = false;
                inScenice = 1;
                timeSleep = 5000;
                isRuning = true;
                if (threadShow == null) {
                    threadShow = new ThreadShow();
                    threadShow.start();
                }
            } else {
                List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
                if (spots != null && spots.size() > 0) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(spots.get(0).getLat(), spots.get(0).getLng()), scenicDetailBean.getTiles_level().getMax_level()));
                }
                // Bands use strict comparisons, so a distance exactly on an edge such as radius +
                // 220 matches no band and takes the final branch.
                if (distance > radius && distance < 220.0 + radius) {
                    timeSleep = 10000;
                    // Entry into state 2 starts the loop, removes the location marker and shows a
                    // toast only once.
                    if (inScenice != 2) {
                        Toast.makeText(MapNavigateActivity.this, R.string.near_in_scenic, Toast.LENGTH_LONG).show();
                        inScenice = 2;
                        isRuning = true;
                        if (threadShow == null) {
                            threadShow = new ThreadShow();
                            threadShow.start();
                        }
                        removeLocationMarker();
                    }

                } else if (distance > 220 + radius && distance < 10000) {
                    timeSleep = 300000;
                    if (inScenice != 2) {
                        Toast.makeText(MapNavigateActivity.this, R.string.near_in_scenic, Toast.LENGTH_LONG).show();
                        inScenice = 2;
                        isRuning = true;
                        if (threadShow == null) {
                            threadShow = new ThreadShow();
                            threadShow.start();
                        }
                        removeLocationMarker();
                    }

                } else if (distance > 10000 && distance < 100000) {
                    if (inScenice != 3) {
                        Toast.makeText(MapNavigateActivity.this, R.string.far_in_scenic, Toast.LENGTH_LONG).show();
                        inScenice = 3;
                        timeSleep = 600000;
                        isRuning = true;
                        if (threadShow == null) {
                            threadShow = new ThreadShow();
                            threadShow.start();
                        }
                        removeLocationMarker();
                    }


                } else {

                    // Beyond 100 km, or on an edge value, the restart loop ends and location
                    // stops; the toast shows only if the loop was still running.
                    removeLocationMarker();
                    if (isRuning)
                        Toast.makeText(MapNavigateActivity.this, R.string.ont_in_scenic, Toast.LENGTH_LONG).show();
                    isRuning = false;
                    threadShow = null;
                    stopLocation();

                }
            }


            LogUtil.i("henry", "定位成功");

        } else {
            // Other fix types only show a toast; state and timers stay as they were.
            Toast.makeText(MapNavigateActivity.this, getResources().getString(R.string.location_failed), Toast.LENGTH_SHORT).show();
            LogUtil.i("henry", "定位失败");
        }
    }

    /**
     * Sleep between restarts in ThreadShow; the distance bands set it to 5 s, 10 s, 300 s or 600
     * s.
     */
    private long timeSleep = 30000;

    /**
     * Continuous fixes of GPS, network or offline type go to timerLocation; other types are only
     * logged.
     */
    private void onContinuousLocation(BDLocation bdLocation) {
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ||
                bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            timerLocation(bdLocation);
        } else {
            LogUtil.e("henry", "定位失败,: " + bdLocation.getLocType());
        }
    }

    /**
     * Same distance bands as onOnceLocation but with >= at the edges, so every distance falls into
     * exactly one band. Inside the radius it keeps the location marker on the visitor and runs the
     * geofence only for fixes with an accuracy radius of 5 m or less.
     */
    private void timerLocation(BDLocation bdLocation) {
        if (scenicDetailBean != null) {
            // getDistance gives 1,000,000 m when there is no centre point, which falls into the
            // last band and stops location.
            double distance = getDistance(bdLocation.getLatitude(), bdLocation.getLongitude());
            double radius = scenicDetailBean.getCenter_point().getLocation_radius();
            if (distance <= radius) {
                // On entry into the radius, the marker is added and the scan interval is set back
                // to 3 s.
                if (inScenice != 1) {
                    addLocationMarker(bdLocation);
                    option.setScanSpan(3 * 1000);
                    locationClient.setLocOption(option);
                    inScenice = 1;
                }
                timeSleep = 5000;
                isRuning = true;
                if (threadShow == null) {
                    threadShow = new ThreadShow();
                    threadShow.start();
                }
                if (locationMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions().zIndex(MARKER_Z_INDEX)
                            .position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                            .icons(locationGiflist).anchor(0.5f, 0.5f).period(2);
                    locationMarker = aMap.addMarker(markerOptions);
                } else {
                    locationMarker.setPosition(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                }
                LogUtil.i("location", "持续定位");

                double ra = bdLocation.getRadius();
                // Precise fixes trigger spot audio and the greeting snippets; poorer ones show the
                // required accuracy and reset preciseFixCount.
                if (ra <= 5) {
                    addGeoFencealert(bdLocation.getLatitude(), bdLocation.getLongitude(), scenicDetailBean.getMarkers().getSpots());
                    if (lastRadius != ra) {

                        locationMarker.setTitle("定位精度" + bdLocation.getRadius() + "米");
                        lastRadius = ra;
                    }
                    // preciseFixCount counts good fixes since the last poor one. A poor fix
                    // resets it to 0, so the next good fix shows the greeting. 1..10 keeps
                    // whatever snippet is already shown, 11..20 and 21..30 show the next two
                    // messages, and above 30 the snippet is cleared. The field starts at 1, so
                    // the greeting only appears after at least one poor fix.
                    if (preciseFixCount == 0){
                        locationMarker.setSnippet("主人,我找到您了，我们可以一起出发了");
                    }else if (preciseFixCount>10&&preciseFixCount<=20){
                        locationMarker.setSnippet("去到小绿人的位置会有惊喜哦");
                    }else if (preciseFixCount > 20&&preciseFixCount<=30){
                        locationMarker.setSnippet("主人，接下来我就不多说话了");
                    }else  if (preciseFixCount>30){
                        locationMarker.setSnippet("");
                    }
                    preciseFixCount++;

                } else {
                    locationMarker.setTitle("定位精度" + bdLocation.getRadius() + "米（需要5米以下）");
                    locationMarker.setSnippet("主人,我找不到您的位置了，请去到开阔地并打开GPS好吗");
                    preciseFixCount = 0;
                }
            } else if (distance >= radius && distance < 220 + radius) {
                timeSleep = 10000;
                if (inScenice != 2) {
                    Toast.makeText(MapNavigateActivity.this, R.string.near_in_scenic, Toast.LENGTH_LONG).show();
                    inScenice = 2;
                    isRuning = true;
                    if (threadShow == null) {
                        threadShow = new ThreadShow();
                        threadShow.start();
                    }
                    removeLocationMarker();
                }
            } else if (distance >= 220 + radius && distance < 10000) {
                timeSleep = 300000;
                if (inScenice != 2) {
                    Toast.makeText(MapNavigateActivity.this, R.string.near_in_scenic, Toast.LENGTH_LONG).show();
                    inScenice = 2;
                    removeLocationMarker();
                    isRuning = true;
                    if (threadShow == null) {
                        threadShow = new ThreadShow();
                        threadShow.start();
                    }
                }
            } else if (distance >= 10000 && distance < 100000) {
                if (inScenice != 3) {
                    inScenice = 3;
                    timeSleep = 600000;
                    isRuning = true;
                    if (threadShow == null) {
                        threadShow = new ThreadShow();
                        threadShow.start();
                    }
                    removeLocationMarker();
                }


            } else {
                // Beyond 100 km the state goes back to 4 and both the restart loop and location
                // stop.
                inScenice = 4;
                isRuning = false;
                threadShow = null;
                removeLocationMarker();
                stopLocation();
            }
        } else {
            // Without scenic detail there are no bands to judge, so location stops.
            stopLocation();
        }
    }


    /**
     * Straight-line distance in metres from the scenic centre, or 1,000,000 when the detail or its
     * centre is missing.
     */
    private double getDistance(double lat, double lng) {
        double distance = 1000000;
        if (scenicDetailBean != null && scenicDetailBean.getCenter_point() != null) {
            LatLng startLatlng = new LatLng(scenicDetailBean.getCenter_point().getCenter_lat(), scenicDetailBean.getCenter_point().getCenter_lng());
            LatLng endLatlng = new LatLng(lat, lng);
            distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
        }
        return distance;
    }

    /**
     * Adds the animated location marker with an empty title; it does nothing if one already
     * exists.
     */
    private void addLocationMarker(BDLocation bdLocation) {
        if (locationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().zIndex(MARKER_Z_INDEX).position(
                    new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                    .icons(locationGiflist).anchor(0.5f, 0.5f).period(2).title("");
            locationMarker = aMap.addMarker(markerOptions);
        }
    }

    /**
     * Hides any open info window, removes the marker from the map and clears the field so it can
     * be added again.
     */
    private void removeLocationMarker() {
        if (locationMarker != null) {
            if (locationMarker.isInfoWindowShown()) {
                locationMarker.hideInfoWindow();
            }
            locationMarker.remove();
            locationMarker = null;
        }
    }

    /**
     * Current restart thread. Handlers start a new one only when this is null, so at most one is
     * started until it is cleared.
     */
    private ThreadShow threadShow = null;

    /**
     * Restart timer. Outside the radius it waits 10 s and sends a stop (2), then waits timeSleep
     * and sends a restart (1). Inside it only sends a restart every timeSleep. For state 2 with
     * timeSleep 10000, location is stopped after 10 s and restarted 10 s later. Messages go to the
     * Handler created on the main thread.
     */
    class ThreadShow extends Thread {

        @Override
        public void run() {
            LogUtil.i("location", "" + inScenice + "启动定位定位" + isRuning + "==" + timeSleep);
            // isRuning is only checked at the top of each pass, so clearing it ends the loop after
            // the current sleeps.
            while (isRuning) {
                LogUtil.i("location", "" + inScenice + "启动定位22" + isRuning + "==" + timeSleep);
                try {
                    if (inScenice != 1) {
                        Thread.sleep(10000);
                        LogUtil.i("location", "定时停止定位");
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    Thread.sleep(timeSleep);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    LogUtil.i("location", "定时启动定位");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("location", "" + inScenice + "启动定位333" + e.getMessage());
                }
            }
        }
    }

}
