/*
 * Shows a scenic spot's play and navigation guide from a ScenicDetailBean and a header image URL
 * passed in the launching intent's extras. onCreate reads those extras first, then builds the
 * views in init, where the map type picks either a live AMap map with a marker at the spot or a
 * static road-card image. It then fills the text fields and decides whether to show the
 * first-visit guide overlay. When the shared AudioService player already holds this spot's audio
 * URL, the player control copies that playing or paused state. Clicks finish the screen, start
 * audio through PlayManager, open the ask-way screen, or open the web page for the spot's English
 * name.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicInfoBean;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayNavigateActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {

    private ScenicDetailBean scenicDetailBean;
    private ImageView more, back;
    private TextView title, recommendPlayTime, ticketInfo, busnessTime, trafficInfo,
            location, tips, actionTitle;
    private ImageView requestTrafficCard, roadCardPic, backIv, userGuide, roadCardMapPicture;
    private MapView roadCardMapPic;
    /**
     * URL of the header picture from the previous screen; init loads it into roadCardPic.
     */
    private String scenicImg;
    private AudioManagerRelativeLayout play;
    /**
     * Null when the spot has no audio; both the player-state sync and the play click check for
     * this.
     */
    private AudioBean audioBean;
    /**
     * Set only in the map_type 1 branch of init; onDestroy treats non-null as proof that the
     * MapView was created.
     */
    private AMap aMap;
    /**
     * Used only for the static road-card picture; the header uses the square options from
     * DisplayImageOptionManager.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the layout behind a transparent status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // what lets setStatusBarColor take effect, and older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // 上个界面传来的数据
        Bundle bundle = getIntent().getExtras();
        // Callers must supply the bean under "scenicDetailBean"; it is used below and in init with
        // no null checks.
        scenicDetailBean = (ScenicDetailBean) bundle.getSerializable("scenicDetailBean");
        scenicImg = bundle.getString("scenicImg");

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.rectangle_loading)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .build();

        // The layout must be set before init, because init looks every view up with findViewById
        // and reads scenicImg and scenicDetailBean assigned above.
        setContentView(R.layout.activity_play_navigate_layout);
        init(savedInstanceState);

        // The bean's info is read for several fields below, so it must be non-null.
        ScenicInfoBean info = scenicDetailBean.getInfo();
        // 1.actionbar标题、
        actionTitle.setText(scenicDetailBean.getName());
        // 2.导航标题
        title.setText(scenicDetailBean.getName() + getResources().getString(R.string.play_navigate));
        // 3.推荐游玩时间
        recommendPlayTime.setText(info.getRecommend_play_time());
        // 4.门票信息
        ticketInfo.setText(scenicDetailBean.getNormal_price());
        // 5.营业时间
        busnessTime.setText(info.getBusiness_time());
        // 6.交通信息
        trafficInfo.setText(info.getTraffic_line());
        // 7.位置信息
        location.setText(scenicDetailBean.getAddress() + "\r\n"
                + scenicDetailBean.getEn_address() + "\r\n"
                + scenicDetailBean.getTh_address());
        // 8.温馨提示
        tips.setText(info.getTips());
        // 9.用户引导页
         if (SPUtil.getAppInformationPlayNavGuide(PlayNavigateActivity.this)) {
            userGuide.setVisibility(View.GONE);
         } else {
            userGuide.setVisibility(View.VISIBLE);
            // The flag is saved as soon as the guide is shown, so later launches hide it even if
            // the user never taps it.
            SPUtil.saveAppInformationPlayNav(PlayNavigateActivity.this, true);
         }

        // AudioUtil picks this spot's entry from its audio list; the result may be null.
        audioBean = AudioUtil.getAudioBean(this, scenicDetailBean.getAudios(), scenicDetailBean.getId());
        // The checks run in this order so getUrl is only called on an existing player, and only a
        // matching URL makes the control reflect that player; otherwise the control keeps its
        // default state.
        if (audioBean != null && AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getUrl().equals(audioBean.getAudio_url())) {
            int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
            int duration = AudioService.mMediaPlayer.getDuration();
            if (AudioService.mMediaPlayer.isPlaying()) {
                play.initPlaying(scenicDetailBean.getIntro_pic_id());
            } else {
                // The paused state passes the duration and current position so the control can
                // restore its progress instead of starting from zero.
                play.initPause(scenicDetailBean.getIntro_pic_id(), duration, currentPosition);
            }
        }

        // Both map views get a listener, although only the one chosen in init is visible.
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        roadCardPic.setOnClickListener(this);
        roadCardMapPic.setOnClickListener(this);
        roadCardMapPicture.setOnClickListener(this);
        play.setOnClickListener(this);
        requestTrafficCard.setOnClickListener(this);
        backIv.setOnClickListener(this);
        userGuide.setOnClickListener(this);
    }
    /**
     * 初始化控件与地图数据
     * @param savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        back = (ImageView) findViewById(R.id.iv_actionbar_back);
        more = (ImageView) findViewById(R.id.iv_actionbar_more);
        actionTitle = (TextView) findViewById(R.id.tv_actionbar_title);
        title = (TextView) findViewById(R.id.tv_nav_title);

        recommendPlayTime = (TextView) findViewById(R.id.tv_recommend_time);
        ticketInfo = (TextView) findViewById(R.id.tv_ticket_info);
        busnessTime = (TextView) findViewById(R.id.tv_busness_time);
        trafficInfo = (TextView) findViewById(R.id.tv_traffic_info);
        location = (TextView) findViewById(R.id.tv_location);
        requestTrafficCard = (ImageView) findViewById(R.id.iv_request_traffic_info);
        roadCardPic = (ImageView) findViewById(R.id.iv_header);
        ImageLoader.getInstance().displayImage(scenicImg, roadCardPic, DisplayImageOptionManager.getSquareImageOptions());

        roadCardMapPic = (MapView) findViewById(R.id.iv_location_pic);
        roadCardMapPicture = (ImageView) findViewById(R.id.iv_location_picture);
        play = (AudioManagerRelativeLayout) findViewById(R.id.player);

        tips = (TextView) findViewById(R.id.tv_tips);
        backIv = (ImageView) findViewById(R.id.iv_exit);
        userGuide = (ImageView) findViewById(R.id.nav_user_guide);

        // A map_type of 1 selects the live map; any other value shows the static road-card image.
        if (scenicDetailBean.getMap_type() == 1) {
            roadCardMapPic.setVisibility(View.VISIBLE);
            roadCardMapPicture.setVisibility(View.GONE);
            // 初始化map
            aMap = roadCardMapPic.getMap();
            // The MapView must receive onCreate with the saved state before it is used; onDestroy
            // makes the matching call.
            roadCardMapPic.onCreate(savedInstanceState);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);

            // 将地图移动到景点位置
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(scenicDetailBean.getLat(), scenicDetailBean.getLng())));

            MarkerOptions markerOptions = new MarkerOptions()
                    .zIndex(1)
                    .title(scenicDetailBean.getName())
                    .position(new LatLng(scenicDetailBean.getLat(), scenicDetailBean.getLng()))
                    .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.layout_marker, null)));
            // An anchor of (0.5, 1) puts the bottom centre of the inflated marker view on the
            // coordinate, so the pin's tip marks the spot.
            markerOptions.anchor(0.5f, 1f);

            aMap.addMarker(markerOptions);

            // A tap anywhere on the map opens the same web page as the view clicks in onClick,
            // keyed by the English name.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent intent = new Intent(PlayNavigateActivity.this, WebActivity.class);
                    intent.putExtra("type", WebActivity.TYPE_GOOGLE);
                    intent.putExtra("enName", scenicDetailBean.getEn_name());
                    startActivity(intent);
                }
            });
        } else {
            roadCardMapPic.setVisibility(View.GONE);
            roadCardMapPicture.setVisibility(View.VISIBLE);

            // 设置路卡图片
            ImageLoader.getInstance().displayImage(scenicDetailBean.getInfo().getRoad_card_map_pic(), roadCardMapPicture, options);
        }

    }

    private void audioController() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The exit icon and the action bar back arrow both close the screen.
            case R.id.iv_exit:
            case R.id.iv_actionbar_back:
                this.finish();
                break;
            case R.id.player:
                // 景区没有音频时不播放
                if (audioBean != null) {
                    // Sends the audio id and URL together with the spot's name, intro and picture;
                    // the remaining arguments are fixed values.
                    PlayManager.play(PlayNavigateActivity.this, audioBean.getAudio_id(), scenicDetailBean.getName(), scenicDetailBean.getIntro(),
                            scenicDetailBean.getIntro_pic_id(), audioBean.getAudio_url(), -1, -1, scenicDetailBean.getId(), 1);
                }
                break;
            case R.id.iv_request_traffic_info:
                Intent askWayIntent = new Intent(this, AskWayActivity.class);
                // AskWayActivity receives the whole bean under "scenicBean", so the bean must be
                // serializable.
                askWayIntent.putExtra("scenicBean", scenicDetailBean);
                startActivity(askWayIntent);
                break;
            // Both the static picture and the map view lead to the same web page.
            case R.id.iv_location_picture:
            case R.id.iv_location_pic:
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("type", WebActivity.TYPE_GOOGLE);
                webIntent.putExtra("enName", scenicDetailBean.getEn_name());
                startActivity(webIntent);
                break;
            case R.id.nav_user_guide:
                // Hides the overlay only on this screen; the seen flag was already saved in
                // onCreate.
                userGuide.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    protected void onDestroy() {
        // 与 init 中地图的 onCreate 成对
        if (aMap != null) {
            // aMap is null in the static-image layout, so only the map layout, which called the
            // MapView's onCreate, gets the matching onDestroy.
            roadCardMapPic.onDestroy();
        }
        super.onDestroy();
    }
}
