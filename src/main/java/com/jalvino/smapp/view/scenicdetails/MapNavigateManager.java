/*
 * Builds and drives a scenic-area map on AMap: it adds a MapView to a host layout, overlays the
 * area's own tiles with a fallback tile source, and places markers for spots and guide points.
 * attachMap must run first, then showMapNavigate, which sets up the camera, the tile overlay, both
 * location clients and the markers. One-shot location flows through locationOnce into
 * firstLocationListener or manualLocationListener. These decide whether to centre on the user or
 * on the area and report back through OnOnceLocationListener. The first fix also registers
 * geofence alerts whose broadcasts reach mGeoFenceReceiver once registerLbs has been called.
 * destroyMap releases the map view, the overlays and the continuous client.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.ScenicInfoWindowAdapter;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.AMapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 地图逻辑管理类
 */
public class MapNavigateManager implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMapLocationListener, LocationSource {

    private static final String TAG = PlaneNavigateManager.class.getName();

    /**
     * Both actions are used twice: as the Intent action of the geofence PendingIntents built in
     * firstLocationListener, and in the IntentFilter in registerLbs, so the two must stay in step.
     */
    public static final String BROADCAST_ACTION_SPOT = "com.sanmao.map.navigate.spot";
    public static final String BROADCAST_ACTION_SCENIC = "com.sanmao.map.navigate.scenic";
    private final static int LOCATION_TYPE_ONCE = 1;  //一次定位
    private final static int LOCATION_TYPE_CONTINUOUS = 2;  //持续定位
    private final static int MARKER_Z_INDEX = 1;   //Marker 的 Z 值

    private Context context;
    private AMap aMap;
    private LayoutInflater inflater;
    private RelativeLayout parentView;
    private MapView mapView;
    /**
     * Read on every tile request, so changing it affects only tiles fetched afterwards; when true
     * the provider returns a null URL.
     */
    public boolean isOffline = false;
    private ScenicDetailBean scenicDetailBean;
    /**
     * Starts at -1 so that the first onCameraChangeFinish always records the real zoom.
     */
    private float currentZoom = -1;
    /**
     * Holds spot markers right after addMarkers returns; guide-point markers are appended later,
     * as each icon finishes loading.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Never assigned inside this class except through setmSelectMarker; onMapClick only hides its
     * info window.
     */
    private Marker mSelectMarker;
    /**
     * Built lazily on the first online tile request and then reused for every later tile.
     */
    private List<String> myTiles;
    /**
     * The one-shot client gets a fresh listener on each locationOnce call, while the continuous
     * client below always reports to this class and also owns the geofences.
     */
    private AMapLocationClient onceLocationClient = null;  //定位回调类
    private AMapLocationClientOption onceLocationOption = null;
    private AMapLocationClient locationClient = null;  //定位回调类
    private AMapLocationClientOption locationOption = null;
    private boolean onceLocation = true;           //持续定位 或一次定位
    /**
     * Interval in milliseconds passed to the continuous client in initLocation.
     */
    private int timeInterval = 3000;                 //定位频率
    private int distanceIntervale = 1;                    //距离更新频率
    private OnOnceLocationListener locationListener;
    /**
     * Only used to pick an argument of 0 to 2 for AMapUtil.getGoogleMapTileUrl on each fallback
     * tile.
     */
    Random random = null;
    /**
     * Set by AMap in activate and cleared in deactivate; non-null only while the my-location layer
     * is active.
     */
    private LocationSource.OnLocationChangedListener mListener;


    /**
     * Callbacks for the one-shot location flow: locationStart when a request begins, then one of
     * locationSuccessed or locationFailed from the chosen listener.
     */
    public interface OnOnceLocationListener{
        public void locationStart();

        public void locationSuccessed();

        public void locationFailed();
    }


    public MapNavigateManager() {
        random = new Random();
    }

    /**
     * Must be called before locationOnce, startFirstOnceLocation or manualLocation, since those
     * call locationStart on this listener without a null check.
     */
    public void setOnceLocationListener(OnOnceLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 对地图容器进行初始化
     *
     * @param context
     * @param parentView
     * @param layoutParams
     * @param savedInstanceState
     */
    public void attachMap(Context context, RelativeLayout parentView, RelativeLayout.LayoutParams layoutParams, Bundle savedInstanceState) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The MapView is created here and receives the saved state before getMap is called in
        // initMapView; the host must call this before showMapNavigate.
        mapView = new MapView(context);
        mapView.onCreate(savedInstanceState);
        // Index 0 puts the map beneath any views already in the parent, so overlaid controls stay
        // visible.
        parentView.addView(mapView, 0, layoutParams);

    }

    /**
     * 显示地图
     *
     * @param scenicDetailBean 景区数据
     */
    public void showMapNavigate(ScenicDetailBean scenicDetailBean) {
        this.scenicDetailBean = scenicDetailBean;

        // The order matters: initMapView creates aMap, which addMarkers needs, and initLocation
        // creates the clients that the location methods use.
        initMapView();
        initLocation();

        addMarkers();
    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        aMap = mapView.getMap();

        aMap.setOnCameraChangeListener(this);

        UiSettings uiSettings = aMap.getUiSettings();
        // Rotation is disabled, so the north-up grid the tile URLs are built from stays aligned.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        // Starts at the area's lat/lng at the maximum tile level; onCameraChangeFinish later keeps
        // zoom within the min and max levels.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(scenicDetailBean.getLat(), scenicDetailBean.getLng()), scenicDetailBean.getTiles_level().getMax_level());
        aMap.animateCamera(cameraUpdate);

        // One directory serves as both the provider's local path and the overlay's disk cache;
        // mkdirs creates any missing parents.
        File file = new File(context.getCacheDir() + "/cache/map");
        if (!file.exists()) {
            file.mkdirs();
        }

        LocalTileTileProvider tileProvider = new LocalTileTileProvider(file.getAbsolutePath(), scenicDetailBean.getId(), context) {
            @Override
            public String getTileUrl(int x, int y, int zoom) {
                String myTileUrl;
                // Offline, a null URL leaves each tile to the provider's local handling.
                if (isOffline) {
                    myTileUrl = null;
                } else {
                    // Example: zoom 17, x 10, y 20 gives IMAGE_API +
                    // "/scenic/<id>/map/17/compose_gmap_m_zh-CN_cn_10_20.png"; this exact string
                    // must appear in myTiles to be used.
                    myTileUrl = APICommons.IMAGE_API + "/scenic/" + scenicDetailBean.getId() + "/map/" +
                            zoom + "/" + "compose_gmap_m_zh-CN_cn_" + x + "_" + y + ".png";
                    Log.i("mapdebug", "瓦片地址：A" + myTileUrl);

                    if (myTiles == null) {
                        // The list is built from the area's tile data once; later calls reuse it
                        // even if scenicDetailBean is replaced.
                        myTiles = AMapUtil.getMyTileList(scenicDetailBean.getTiles(), scenicDetailBean.getId());
                    }

                    if (myTiles.contains(myTileUrl)) {
                        Log.i("mapdebug", "myTileUrl: " + myTileUrl);
                    } else {
                        // 自有瓦片中没有时改用谷歌瓦片
                        myTileUrl = AMapUtil.getGoogleMapTileUrl(random.nextInt(3)) + "&x=" + x + "&y=" + y + "&z=" + zoom;
                        Log.i("mapdebug", "googleTileUrl: " + myTileUrl);
                    }
                }
                return myTileUrl;
            }
        };


        // 5 * 1024 = 5120 is the cache size handed to AMap; zIndex 1 matches MARKER_Z_INDEX.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(tileProvider)
                .diskCacheDir(file.getAbsolutePath())
                .diskCacheSize(5 * 1024)
                .diskCacheEnabled(true)
                .zIndex(1);
        aMap.addTileOverlay(tileOverlayOptions);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        // The adapter receives this manager, which gives it access to getmSelectMarker and
        // setmSelectMarker.
        aMap.setInfoWindowAdapter(new ScenicInfoWindowAdapter(context, this));
    }


    /**
     * 初始化地图定位
     */
    private void initLocation(){
        //初始化一次定位
        onceLocationClient = new AMapLocationClient(context);
        // The one-shot client has no listener yet; locationOnce attaches one per request.
        onceLocationOption = new AMapLocationClientOption();

        //设置定位模式为高精度模式
        onceLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置一次定位
        onceLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        onceLocationOption.setNeedAddress(false);
        //给定位客户端对象设置定位参数
        onceLocationClient.setLocationOption(onceLocationOption);

        //初始化持续定位
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //持续定位
        locationOption.setOnceLocation(false);
        // This class is the continuous client's listener, so its fixes reach onLocationChanged
        // and, through mListener, the blue location dot.
        locationClient.setLocationListener(this);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(timeInterval);

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
    }


    /**
     * 一次定位
     */
    public void locationOnce(AMapLocationListener listener) {
        // Requires setOnceLocationListener and showMapNavigate to have run, or this call or the
        // next one meets a null field.
        locationListener.locationStart();
        // Replacing the listener on each call means the most recent request decides which flow
        // handles the next fix.
        onceLocationClient.setLocationListener(listener);
        onceLocationClient.startLocation();
    }

    /**
     * 第一次唯一的一次定位
     */
    public void startFirstOnceLocation() {
        // Geofences are registered only through this path; manualLocation only moves the camera.
        locationOnce(firstLocationListener);
    }


    /**
     * 手动定位
     */
    public void manualLocation() {
        locationOnce(manualLocationListener);
    }


    /**
     * 开始持续定位
     */
    public void startCotinuonsLocation() {
        // Also started by activate once AMap enables the location layer; locationClient is null
        // after destroyMap.
        locationClient.startLocation();
    }

    /**
     * 停止持续定位
     */
    public void stopCotinuonsLocation() {
        locationClient.stopLocation();
    }



    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // The comparison only updates the stored zoom; nothing in the shown code reads
        // currentZoom.
        if (currentZoom != cameraPosition.zoom) {
            currentZoom = cameraPosition.zoom;
        }

        // Example: max level 18 and a gesture ends at 19.2, so the camera animates back to 18 on
        // the same target and a toast is shown. That animation fires this callback again with zoom
        // 18, which takes neither branch.
        if (cameraPosition.zoom > scenicDetailBean.getTiles_level().getMax_level()) {

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, scenicDetailBean.getTiles_level().getMax_level()));

            Toast.makeText(context, context.getResources().getString(R.string.map_can_not_be_larger), Toast.LENGTH_SHORT).show();

        } else if (cameraPosition.zoom < scenicDetailBean.getTiles_level().getMin_level()) {

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, scenicDetailBean.getTiles_level().getMin_level()));

            Toast.makeText(context, context.getResources().getString(R.string.map_can_not_be_smaller), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 地图单击监听
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the info window of the marker held in mSelectMarker, if any.
        if (mSelectMarker != null)
            mSelectMarker.hideInfoWindow();
    }

    /**
     * 地图标记单击事件
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so AMap performs no default action for the marker;
        // showing the info window is done here instead.
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
        return true;
    }


    /**
     * 加载地图景点标记
     */
    private void addMarkers() {

        // Only the list is cleared; markers already on aMap are not removed.
        mMarkers.clear();

        // A one-element array lets the anonymous image listener below assign to the same holder,
        // because captured locals must be effectively final.
        final TextView[] indexText = new TextView[1];

        //加载地图上的景点标记
        List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
        // The spots list is read without a null check, unlike the guide points below, so
        // getMarkers().getSpots() must be non-null.
        for (int i = 0; i < spots.size(); i++) {

            View markerLayout;
            ScenicSpotsBean scenicSpot = spots.get(i);

            List<BroadCastPointBean> broadCastPoionts = scenicSpot.getBroadcast_points();
            // A spot with several broadcast points gets the room layout without a name; one with
            // zero or one point gets the standard layout with its name.
            if (broadCastPoionts.size() > 1) {   //一个景点对应多个讲解点(新手节点)
                markerLayout = inflater.inflate(R.layout.layout_marker_room, null);
            } else {
                markerLayout = inflater.inflate(R.layout.layout_marker, null);
                //设置景点名称
                TextView nameText = (TextView) markerLayout.findViewById(R.id.nameText);
                nameText.setText(scenicSpot.getName());
            }

            // Both layouts must contain an indexText view, or setText fails.
            indexText[0] = (TextView) markerLayout.findViewById(R.id.indexText);
            indexText[0].setText(String.valueOf(scenicSpot.getIndex()));

            MarkerOptions markerOptions = new MarkerOptions()
                    .zIndex(MARKER_Z_INDEX)
                    .title(scenicSpot.getName())
                    .position(new LatLng(scenicSpot.getLat(), scenicSpot.getLng()))
                    .icon(BitmapDescriptorFactory.fromView(markerLayout));

            // Room icons are centred on the spot, while standard icons sit with their bottom
            // centre on the spot, like a pin.
            if (broadCastPoionts.size() > 1) {
                markerOptions.anchor(0.5f, 0.5f);
            } else {
                markerOptions.anchor(0.5f, 1f);
            }
            Marker marker = aMap.addMarker(markerOptions);
            // The spot bean travels with the marker so click and info-window code can recover what
            // was tapped.
            marker.setObject(scenicSpot);

            mMarkers.add(marker);
        }

        //加载地图上的导览点标记

        List<MarkersBean.ScenicPoint> scenicPois = scenicDetailBean.getMarkers().getPois();
        // A missing guide-point list is treated as empty, so no guide markers are added.
        if (scenicPois == null) {
            scenicPois = new ArrayList<>();
        }

        //遍历导览点数组
        for (int j = 0; j < scenicPois.size(); j++) {
            MarkersBean.ScenicPoint scenicPoint = scenicPois.get(j);
            //遍历导览点位置数据
            for (int i = 0; i < scenicPoint.getPois_data().size(); i++) {
                MarkersBean.ScenicPointData spdata = scenicPoint.getPois_data().get(i);

                View markerLayout = inflater.inflate(R.layout.layout_marker, null);

                final ImageView markerPic = (ImageView) markerLayout.findViewById(R.id.markerImage);
                final TextView nameText = (TextView) markerLayout.findViewById(R.id.nameText);
                final MarkersBean.ScenicPointData finalScenicPoi = spdata;
                final View finalMarkerLayout = markerLayout;
                // Markers for guide points are added asynchronously only when the icon loads; on
                // failure or cancel no marker is ever created for that position.
                ImageLoader.getInstance().loadImage(spdata.getIcon_pic_url(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        markerPic.setImageBitmap(bitmap);
                        //设置景点名称
                        nameText.setText(finalScenicPoi.getName());
                        // This reassigns the shared holder from inside the callback and hides the
                        // index, since guide points have no number.
                        indexText[0] = (TextView) finalMarkerLayout.findViewById(R.id.indexText);
                        indexText[0].setVisibility(View.GONE);

                        MarkerOptions markerOptions = new MarkerOptions()
                                .zIndex(MARKER_Z_INDEX)
                                .title(finalScenicPoi.getName())
                                .position(new LatLng(finalScenicPoi.getLat(), finalScenicPoi.getLng()))
                                .icon(BitmapDescriptorFactory.fromView(finalMarkerLayout))
                                .anchor(0.5f, 1f);
                        Marker marker = aMap.addMarker(markerOptions);
                        marker.setObject(finalScenicPoi);

                        // The list is appended from the loader callback, so its size depends on
                        // how many icons have loaded so far.
                        mMarkers.add(marker);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }

        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards only after activate has set mListener and while deactivate has not cleared it.
        // Error code 0 means success; anything else is only logged.
        if (mListener != null && locationClient != null) {
            if (locationClient != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // AMap calls this after setLocationSource and setMyLocationEnabled in
        // firstLocationListener, which starts continuous updates.
        mListener = onLocationChangedListener;
        startCotinuonsLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        // The client is kept, with its fences, for the next activate; destroyMap releases it.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }


    public Marker getmSelectMarker() {
        return mSelectMarker;
    }

    public void setmSelectMarker(Marker mSelectMarker) {
        this.mSelectMarker = mSelectMarker;
    }

    /**
     * After this, aMap and locationClient are null, so no map or continuous-location method may be
     * called until the map is set up again.
     */
    public void destroyMap() {
        if (mapView != null) {
            // The view is destroyed first; then clear removes markers and overlays, and the
            // reference is dropped.
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
        if (locationClient != null) {
            // Destroying the continuous client also discards the geofences registered on it.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }




    /**
     * 第一次唯一的定位监听器
     */
    AMapLocationListener firstLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Any non-zero error code counts as failure; a toast is shown and the caller is told
            // through locationFailed.
            if (aMapLocation.getErrorCode() != 0) {
                Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
                locationListener.locationFailed();
            } else {
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();

                //判断定位的坐标是否在缓存中地图包含的区域内
                ScenicDetailBean.CenterPosition sc = scenicDetailBean.getCenter_point();
                double scenicLat = sc.getCenter_lat();
                double scenicLng = sc.getCenter_lng();

                // Straight-line distance from the fix to the area's centre point, compared below
                // with location_radius.
                float distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(scenicLat, scenicLng));

                List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
                for (ScenicSpotsBean spot : spots) {
                    // Only spots with exactly one broadcast point get a fence, centred on the spot
                    // with that point's radius; room spots are skipped.
                    if (spot.getBroadcast_points().size() == 1) {
                        BroadCastPointBean bcpb = spot.getBroadcast_points().get(0);
                        Intent intent = new Intent(BROADCAST_ACTION_SPOT);
                        intent.putExtra("spot", spot);
                        // The broadcast point id is the request code, so each spot keeps its own
                        // PendingIntent and its own spot extra instead of overwriting another.
                        PendingIntent pi = PendingIntent.getBroadcast(context, bcpb.getId(), intent, PendingIntent.FLAG_MUTABLE);
                        // Fences go on the continuous client, not the one-shot client, with -1
                        // passed as the expiration.
                        locationClient.addGeoFenceAlert(String.valueOf(bcpb.getId()), spot.getLat(), spot.getLng(), bcpb.getRadius(), -1, pi);
                    }
                }

                // Example: a distance of 800 with a radius of 1000 shows the user's position; 1200
                // falls to the else branch and returns to the area.
                if (distance <= scenicDetailBean.getCenter_point().getLocation_radius()) {
                    //显示定位的位置

                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), scenicDetailBean.getTiles_level().getMax_level()));

                    // Setting this class as the location source makes AMap call activate, which
                    // starts continuous location, so this happens only when the user is inside the
                    // area.
                    aMap.setLocationSource(MapNavigateManager.this);// 设置定位监听
                    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
                    aMap.setMyLocationEnabled(true);  //设置是否可触发定位并显示定位层
                    aMap.setMyLocationType(2);

                } else {
                    //显示景区中心点
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(scenicDetailBean.getLat(), scenicDetailBean.getLng()), scenicDetailBean.getTiles_level().getMax_level()));
                    ScenicDetailBean.CenterPosition cp = scenicDetailBean.getCenter_point();
                    Intent intent = new Intent(BROADCAST_ACTION_SCENIC);
                    // Request code 1 is fixed for the area fence, and the intent carries no spot
                    // extra; the receiver uses scenicDetailBean instead.
                    PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE);
                    locationClient.addGeoFenceAlert(String.valueOf(scenicDetailBean.getId()), cp.getCenter_lat(), cp.getCenter_lng(), cp.getLocation_radius(), -1, pi);
                }

                // Reported only on success and after all camera and fence work is done.
                locationListener.locationSuccessed();

            }
        }
    };


    /**
     * Repeats the inside-or-outside camera choice of firstLocationListener but adds no fences and
     * does not enable the location layer.
     */
    AMapLocationListener manualLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // On failure the caller is told through locationFailed. The firstLocationListener path
            // also shows a toast.
            if (aMapLocation.getErrorCode() != 0) {
                locationListener.locationFailed();
                Log.i("mapdebug", "定位失败");
            } else {
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();


                //判断定位的坐标是否在缓存中地图包含的区域内（IF center_point.location_radius）
                ScenicDetailBean.CenterPosition sc = scenicDetailBean.getCenter_point();
                double scenicLat = sc.getCenter_lat();
                double scenicLng = sc.getCenter_lng();

                float distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(scenicLat, scenicLng));

                // The same distance-against-radius rule as the first fix, so both flows agree on
                // when a position counts as inside the area.
                if (distance <= scenicDetailBean.getCenter_point().getLocation_radius()) {
                    //显示定位的位置
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), scenicDetailBean.getTiles_level().getMax_level()));
                } else {
                    //回到景区中心点
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(scenicDetailBean.getLat(), scenicDetailBean.getLng()), scenicDetailBean.getTiles_level().getMax_level()));
                }

                locationListener.locationSuccessed();
                Log.i("mapdebug", "定位成功");
            }
        }
    };

    /**
     * Registration is separate from fence creation; alerts that fire before this call have no
     * receiver here.
     */
    public void registerLbs(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_SPOT);
        filter.addAction(BROADCAST_ACTION_SCENIC);
        context.registerReceiver(mGeoFenceReceiver, filter);

    }


    public void unRegisterLbs(Context context){
        // Must pair with registerLbs on the same context; Android throws IllegalArgumentException
        // for a receiver that was never registered.
        context.unregisterReceiver(mGeoFenceReceiver);
    }

    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if( intent.getAction().equals(BROADCAST_ACTION_SPOT)){

                Bundle bundle = intent.getExtras();
                // An event of 1 means entering the fence and 2 means leaving; any other value is
                // ignored.
                int status = bundle.getInt("event");
                // This is the spot bean serialised into the intent when the fence was added in
                // firstLocationListener.
                ScenicSpotsBean ssb = (ScenicSpotsBean)bundle.getSerializable("spot");
                if(status == 1){
                    Toast.makeText(context,"您已进入" + ssb.getName() + "区域", Toast.LENGTH_SHORT).show();
                }else if(status == 2){
                    Toast.makeText(context,"您已离开" + ssb.getName() + "区域",Toast.LENGTH_SHORT).show();
                }
            }else if(intent.getAction().equals(BROADCAST_ACTION_SCENIC)){

                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("event");

                if(status == 1){
                    // The area fence carries no extra data, so the name comes from the
                    // scenicDetailBean held by this manager.
                    Toast.makeText(context,"您已进入" + scenicDetailBean.getName() + "区域", Toast.LENGTH_SHORT).show();
                }else if(status == 2){
                    Toast.makeText(context,"您已离开" + scenicDetailBean.getName() + "区域",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
