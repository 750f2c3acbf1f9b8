/*
 * Shows the details screen of one scenic area and leaves the map part to subclasses through
 * abstract hooks. onCreate reads the scenic id and user id, binds views and wires a drag header. A
 * subclass then calls loadData. It takes the detail data from a local JSON file, then a cache
 * entry, then the network, in that order. The data is normalised (spot indexes, coordinate
 * decoding, local file paths) into scenicDetailBean, then fillUI renders it and loadsuccess hands
 * over to the subclass. Click handling, favourites, voice selection and offline-package download
 * all read that shared bean, so most of them assume loading has already succeeded.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.request.CheckIsFavRequest;
import com.jalvino.smapp.bean.request.CollectionRequest;
import com.jalvino.smapp.bean.request.DownloadRequestBean;
import com.jalvino.smapp.bean.request.ScenicDetailRequestBean;
import com.jalvino.smapp.bean.response.AreaZip;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.CheckIsFavResponse;
import com.jalvino.smapp.bean.response.DownloadListBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicDetailResponseBean;
import com.jalvino.smapp.bean.response.ScenicInfoBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.bean.response.TileBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.BlurUtil;
import com.jalvino.smapp.utils.FileUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.TextUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.PlayNavigateActivity;
import com.jalvino.smapp.view.navigate.ScenicSpotsActivity;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.TopDragLayout;
import com.jalvino.smapp.widget.customdialog.DownloadDialog;
import com.jalvino.smapp.widget.customdialog.ScenicDetailDialog;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.jalvino.smapp.widget.customdialog.VoiceManagerDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景区详情页面基类<br>
 * 提供展开页面的基本信息，子类实现展开的地图功能
 *
 */
public abstract class BaseScenicDetailsActivity extends AppCompatActivity implements View.OnClickListener, ShareDialog.OnCollectClick, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Intent extra key for the scenic id; onCreate closes the screen when it is missing or 0.
     */
    public static final String SCENIC_ID = "scenic_id";

    /**
     * Lets collaborators open or close the draggable header that holds the scenic summary.
     */
    public TopDragLayout getContentWrapper() {
        return contentWrapper;
    }

    protected View scenicDownload;
    protected View scenicMore;
    protected ImageView maskIv;
    protected ImageView flag;
    protected View allSpots;
    protected View spot;
    protected View reset;
    protected View pb;
    protected ImageView location;
    protected ImageView toolMore;
    protected View playNavigate;

    /**
     * Set only by loadData's branches; it stays null until loading succeeds, and most click
     * handlers read it without checking.
     */
    protected ScenicDetailBean scenicDetailBean;
    protected ProgressDialog pd;
    /**
     * Image URL from the "scenicImg" intent extra; fillUI blurs it into the header background and
     * it is forwarded to PlayNavigateActivity.
     */
    protected String scenicImg;
    protected TextView picCount;
    protected ImageView scenicList;
    protected ImageView back;
    protected TextView audioTitle;
    protected TextView scenicDis;
    protected TextView scenicName;
    protected TextView scenicTitle;
    protected RelativeLayout mainContentWrapper;
    protected AudioManagerRelativeLayout play;
    protected AudioManagerRelativeLayout playBtn;
    protected TopDragLayout contentWrapper;
    protected View scenicDiscription;
    protected LinearLayout collectLl;
    protected TextView colCount;
    protected ImageView camera;
    protected LinearLayout toolsBtns;
    protected View playTools;
    protected View scenicNavigate;

    protected View picloadingView;
    /**
     * Set true when the detail JSON is read from the downloaded package, so media URLs get
     * rewritten to local files.
     */
    protected boolean isOffline = false;
    protected int scenicId;
    protected DisplayMetrics metrics;
    /**
     * Label of the broadcast voice in use; read from the per-scenic preference first, and filled
     * from the data by addVoiceData when that is empty.
     */
    protected String currentVoiceLabel;
    protected ScenicDetailDialog dialog;
    protected int uid;//当前登陆用户id
    protected ImageView scenicbgIv;
    protected ImageView more;
    protected ShareDialog shareDialog;
    private DisplayImageOptions options;
    protected Bundle savedInstanceState;
    protected ImageView userGuide;
    /**
     * Step of the first-use guide overlay: clicks move it 0 to 1 to 2 to 3, the header's onClosed
     * shows the last image at 3 and moves it to 4, and any later click hides it.
     */
    private int guideIndex=0;
    protected VoiceManagerDialog voiceDialog;//播报管理窗口

    /**
     * Order matters here: user and scenic ids are read before the layout, setContentView must run
     * before initViews looks up views, and the drag listener needs contentWrapper from initViews.
     * Data loading is not started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out user or an empty uid gives uid 0, which still goes into the cache key built
        // in loadData.
        LoginAccountInfo userInfo = SharedPreferencesUtil.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            uid = Integer.parseInt(userInfo.getUid());
        } else uid = 0;
        scenicId = getIntent().getIntExtra(SCENIC_ID, 0);
        scenicImg = getIntent().getStringExtra("scenicImg");
        // finish() only schedules the close, so the rest of onCreate still runs with scenicId 0.
        if (scenicId == 0) {
            Toast.makeText(this, getResources().getString(R.string.scenic_details_no_data), Toast.LENGTH_SHORT).show();
            finish();
        }
        //修改状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the layout is drawn under a transparent status bar so the header
            // image reaches the top edge.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Screen metrics are kept for sizing the share, download, voice and detail dialogs.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(R.layout.activity_scenic_details);
        // Options for the POI type icons in fillUI: placeholders while loading or on failure, disk
        // and memory caching, and RGB_565 to halve bitmap memory against ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_loading_rectangle)    //设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.bg_load_failed_rectangle)    //设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true)    //设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Restores the voice the user chose earlier for this scenic area; an empty result lets
        // addVoiceData pick a default later.
        currentVoiceLabel = SPUtil.getUserPreferenceVoice(this, scenicId);
        initViews();
        setListeners();
        // Open means the summary header is expanded: the mask covers the map and the map tools are
        // hidden. Close reverses this and tells the subclass through onHeaderCollapsed.
        contentWrapper.setDragListener(new TopDragLayout.DragListener() {
            @Override
            public void onOpen() {
                maskIv.setVisibility(View.VISIBLE);
                flag.setVisibility(View.GONE);
                camera.setVisibility(View.GONE);
                scenicList.setVisibility(View.GONE);
                scenicTitle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDraging(float percent) {

            }

            @Override
            public void onClosed() {
                // Shows the last guide image once, the first time the header is closed after the
                // overlay has been clicked three times (guideIndex 3 becomes 4).
                if (BaseScenicDetailsActivity.this.guideIndex==3){
                    userGuide.setVisibility(View.VISIBLE);
                    userGuide.setImageResource(R.mipmap.scenic_details_guide);
                    guideIndex++;
                }
                maskIv.setVisibility(View.GONE);
                // The POI flag comes back only when there are at least two POI groups, and only
                // once data has loaded.
                if(scenicDetailBean!=null&&scenicDetailBean.getMarkers().getPois().size() > 1){//兴趣点大于1才显示哦
                    flag.setVisibility(View.VISIBLE);
                }
                camera.setVisibility(View.VISIBLE);
                scenicList.setVisibility(View.VISIBLE);
                scenicTitle.setVisibility(View.VISIBLE);
                onHeaderCollapsed();
            }
        });
    }

    /**
     * Receives the favourite flag as text, for example "1", and passes its int value to
     * onCollectedSuccess so the bean and cache follow the new state.
     */
    public void onEventMainThread(String is_fav){
        LogUtil.i("检测到EventBus",is_fav+"");
        this.onCollectedSuccess(Integer.parseInt(is_fav));
    }
    /**
     * Renders scenicDetailBean into the header and tool rows. It must run after scenicDetailBean
     * is set and after initViews, and it expects getMarkers() and its POI list to be non-null.
     */
    private void fillUI() {
            // The preference flag makes the guide overlay appear only on the first visit; it is
            // saved as soon as the overlay is shown.
            if(SPUtil.getAppInformationScenicDeteal(BaseScenicDetailsActivity.this)){
                userGuide.setVisibility(View.GONE);//只显示一次
            }else{
                userGuide.setVisibility(View.VISIBLE);
                SPUtil.saveAppInformationScenicDeteal(BaseScenicDetailsActivity.this,true);
            }
        //顶部标题
        scenicTitle.setText(scenicDetailBean.getName());
        // The header background is the scenicImg image blurred with radius 4; on failure the
        // background stays unchanged.
        ImageLoader.getInstance().loadImage(scenicImg, DisplayImageOptionManager.getSquareImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Bitmap blurBitmap = BlurUtil.fastblur(BaseScenicDetailsActivity.this, bitmap, 4);
                scenicbgIv.setImageBitmap(blurBitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        LogUtil.i("图片地址", scenicImg);
        //音频标题
        audioTitle.setText(scenicDetailBean.getName());

        //头部详情
        scenicName.setText(scenicDetailBean.getName());
        scenicDis.setText(scenicDetailBean.getShort_intro());
        // A null picture list is shown as a count of 0.
        if(scenicDetailBean.getPics()!=null){
            picCount.setText(String.valueOf(scenicDetailBean.getPics().size()));    //图片数量
        }else{
            picCount.setText(String.valueOf(0));//有可能没有图片
        }
        //获取poi点信息，加载展示
        if (scenicDetailBean.getMarkers().getPois().size() < 1) {
            flag.setVisibility(View.GONE);
        } else {
            // Builds one button per POI group from a layout template; its tag holds the group
            // type, which the click handler passes to cutSpots.
            LayoutInflater inflater = LayoutInflater.from(this);//获取布局加载器
            for (MarkersBean.ScenicPoint needData : scenicDetailBean.getMarkers().getPois()) {
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_poi_type_item, null);
                TextView text = (TextView) ll.findViewById(R.id.tv_marker_type_text);
                ImageView icon = (ImageView) ll.findViewById(R.id.iv_marker_type_icon);
                ImageLoader.getInstance().displayImage(needData.getIcon_url(), icon, options);
                text.setText(needData.getName());
                ll.setTag(needData.getType());//为View 设置tag
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = (Integer) v.getTag();
                        BaseScenicDetailsActivity.this.cutSpots(type);
                    }
                });

                // Inserts each button before the current last child, so with three children the
                // new one goes to index 2 and the last child stays at the end.
                toolsBtns.addView(ll, toolsBtns.getChildCount() - 1);//添加在所有景点的前面
            }
        }

        // Fixed tags -2 (all spots) and -1 (scenic spot) go to cutSpots next to the POI types.
        // This listener replaces the one setListeners gave allSpots.
        allSpots.setTag(-2);
        allSpots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseScenicDetailsActivity.this.cutSpots((Integer) allSpots.getTag());
            }
        });

        spot.setTag(-1);
        spot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseScenicDetailsActivity.this.cutSpots((Integer) spot.getTag());
            }
        });
    }

    /**
     * Binds every view field from activity_scenic_details and prepares the loading dialog; it must
     * run after setContentView.
     */
    private void initViews() {
        pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setMessage("正在加载");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        // Closing the loading dialog before any data arrived, including a user cancel, leaves the
        // screen, because the page cannot work without scenicDetailBean.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (scenicDetailBean == null) {
                    finish();
                }
            }
        });

        back = (ImageView) findViewById(R.id.iv_actionbar_back);
        camera = (ImageView) findViewById(R.id.iv_actionbar_camera);
        scenicList = (ImageView) findViewById(R.id.iv_actionbar_list);
        more = (ImageView) findViewById(R.id.iv_actionbar_more);
        scenicTitle = (TextView) findViewById(R.id.tv_scenic_title);
        contentWrapper = (TopDragLayout) findViewById(R.id.rl_content_wrapper);
        mainContentWrapper = (RelativeLayout) findViewById(R.id.rl_main_content_wrapper);
        scenicName = (TextView) findViewById(R.id.tv_scenic_name);
        scenicDis = (TextView) findViewById(R.id.tv_scenic_discription);
        picCount = (TextView) findViewById(R.id.tv_pic_num);
        picTv = (TextView) findViewById(R.id.tv_pic_txt);
        colCount = (TextView) findViewById(R.id.tv_collect_num);
        play = (AudioManagerRelativeLayout) findViewById(R.id.iv_play_btn);
        scenicNavigate = findViewById(R.id.ll_navigation);
        scenicDiscription = findViewById(R.id.ll_discription);
        playNavigate = findViewById(R.id.ll_play_navigate);
        scenicDownload = findViewById(R.id.ll_download);
        scenicMore = findViewById(R.id.ll_more);
        //drag实现
        maskIv = (ImageView) findViewById(R.id.iv_mask);
        flag = (ImageView) findViewById(R.id.iv_flag);
        location = (ImageView) findViewById(R.id.iv_location);
        playBtn = (AudioManagerRelativeLayout) findViewById(R.id.iv_play_green);
        audioTitle = (TextView) findViewById(R.id.tv_audio_title);
        toolMore = (ImageView) findViewById(R.id.iv_tool_more);
        pb = findViewById(R.id.pb_location);
        allSpots = findViewById(R.id.ll_all_spots);
        reset = findViewById(R.id.iv_reset);
        toolsBtns = (LinearLayout) findViewById(R.id.ll_tools_btns);
        playTools = findViewById(R.id.ll_play_tools);
        spot = findViewById(R.id.ll_scenic_spot);
        scenicbgIv = (ImageView) findViewById(R.id.iv_scenic_bg2);
        picloadingView = findViewById(R.id.ll_loading_default);
        userGuide = (ImageView) findViewById(R.id.user_guide);
    }

    /**
     * Routes clicks on these views to onClick. spot gets its listener only in fillUI, and allSpots
     * has its listener replaced there.
     */
    private void setListeners() {
        back.setOnClickListener(this);
        camera.setOnClickListener(this);
        scenicList.setOnClickListener(this);
        more.setOnClickListener(this);
        play.setOnClickListener(this);
        scenicNavigate.setOnClickListener(this);
        scenicDiscription.setOnClickListener(this);
        playNavigate.setOnClickListener(this);
        scenicDownload.setOnClickListener(this);
        scenicMore.setOnClickListener(this);
        flag.setOnClickListener(this);
        location.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        toolMore.setOnClickListener(this);
        allSpots.setOnClickListener(this);
        reset.setOnClickListener(this);
        maskIv.setOnClickListener(this);
        playTools.setOnClickListener(this);
        picCount.setOnClickListener(this);
        picTv.setOnClickListener(this);
        scenicbgIv.setOnClickListener(this);
        userGuide.setOnClickListener(this);
    }

    /**
     * One switch dispatches every click registered in setListeners. Several cases read
     * scenicDetailBean directly and so rely on loading having finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_guide://点击就会一直到引导图消失
                // Walks the guide overlay: the click at 0 shows the second image, the click at 1
                // shows the fourth, and any later click hides the overlay, with guideIndex
                // counting every click.
                switch (guideIndex){
                    case 0://第一个 点击切换到第二个
                        userGuide.setImageResource(R.mipmap.scenic_detail_guide_2);
                        break;
                    case 1:
                        userGuide.setImageResource(R.mipmap.scenic_details_guide_4);
                        break;
                    default:
                        userGuide.setVisibility(View.GONE);
                }
                guideIndex++;
                break;
            case R.id.iv_actionbar_back:
                // Back first reopens a collapsed header and only leaves the screen when the header
                // is already open.
                if (contentWrapper.getStatus() == TopDragLayout.STATUS_CLOSE) {
                    contentWrapper.open();
                } else
                    finish();
                break;
            case R.id.iv_actionbar_more://右上角更多
                LogUtil.i("检查是否收藏",scenicDetailBean.getIs_fav()+"");
                // The trailing 1 is the same type value this class sends with favourite requests.
                // The dialog reports favourite clicks back through clickCollect.
                shareDialog = new ShareDialog(this, scenicDetailBean.getName(), scenicDetailBean.getThumbnail_id(), "", metrics, scenicDetailBean.getId(), 1,scenicDetailBean.getIs_fav());
                shareDialog.setOnCollectClick(this);
                shareDialog.show();
                break;
            case R.id.iv_actionbar_camera:
                // Opens the system camera with no result handling.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intent);
                break;
            case R.id.iv_actionbar_list://点击场景列表
                startScenicSpotsList();
                break;
            case R.id.ll_navigation:
                if (contentWrapper != null) {
                    contentWrapper.close();
                }
                break;
            case R.id.ll_discription://简介
                // AudioUtil picks the scenic-level audio from the list for this scenic id. No
                // audio or an empty URL gives a toast instead of the player.
                AudioBean audio = AudioUtil.getAudioBean(this, scenicDetailBean.getAudios(), scenicId);
                if (audio == null || TextUtils.isEmpty(audio.getAudio_url())) {
                    Toast.makeText(this, "该景区暂无音频解说", Toast.LENGTH_SHORT).show();
                } else {
                    ExplainAudioBean explainAudioBean = new ExplainAudioBean(audio.getAudio_id(), scenicDetailBean.getName(), scenicDetailBean.getIntro(), scenicDetailBean.getIntro_pic_id(), audio.getAudio_url(), -1, -1, scenicDetailBean.getId(), 1);
                    Intent playIntent = new Intent(this, PlayActivity.class);
                    playIntent.putExtra("audioData", explainAudioBean);
                    startActivity(playIntent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
                break;
            case R.id.ll_play_navigate:
                // Hands the whole detail bean and header image to the navigation player.
                Intent playNavIntent = new Intent(this, PlayNavigateActivity.class);
                playNavIntent.putExtra("scenicDetailBean", scenicDetailBean);
                playNavIntent.putExtra("scenicImg", scenicImg);
                startActivity(playNavIntent);
                break;
            case R.id.ll_download://点击下载
                loadZipData();
                break;
            case R.id.iv_location://定位

                onLocationClick();
                break;
            case R.id.ll_play_tools://播放控制器
                onClickPlayTools();
                break;
            case R.id.iv_play_green://播放音频
                onClickSpotAudioBtn();
                break;
            case R.id.iv_tool_more://音频播报列表
                // The voice dialog is built once, from the audios of the first spot's first
                // broadcast point, and then reused. Its show and dismiss callbacks flip the arrow
                // icon in onShow and onDismiss.
                if (!TextUtils.isEmpty(currentVoiceLabel)) {
                    if (voiceDialog == null) {
                        voiceDialog = new VoiceManagerDialog(this, R.style.customDialog, currentVoiceLabel, scenicDetailBean.getName(), scenicDetailBean.getMarkers().getSpots().get(0).getBroadcast_points().get(0).getAudios(), scenicId, metrics);
                        voiceDialog.setOnShowListener(this);
                        voiceDialog.setOnDismissListener(this);
                    }
                    voiceDialog.show();
                } else {
                    Toast.makeText(this, "没有播报数据1", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_reset://收起景点列表
                toolsBtns.setVisibility(View.GONE);
                flag.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_flag://展开景点列表
                flag.setVisibility(View.GONE);
                toolsBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_mask://收起界面
                contentWrapper.close();
                break;
            case R.id.iv_scenic_bg2:
            case R.id.tv_pic_num:
            case R.id.tv_pic_txt:
                // Opens the photo viewer only when at least one picture exists, passing the list
                // as a Serializable extra.
                if (scenicDetailBean != null && scenicDetailBean.getPics() != null && scenicDetailBean.getPics().size() > 0) {
                    Intent picIntent = new Intent(this, ScenicPhotoActivity.class);
                    picIntent.putExtra("scenicPics", (Serializable) scenicDetailBean.getPics());
                    startActivity(picIntent);
                }
                break;
            case R.id.iv_play_btn:
                // Same flow as the description click: the first check covers an empty audio list,
                // and the toast repeats when no usable URL is found.
                if(scenicDetailBean.getAudios().size()<=0){
                    Toast.makeText(this, "该景区暂无音频数据", Toast.LENGTH_LONG).show();
                }else{
                    List<AudioBean> audioBeans = scenicDetailBean.getAudios();
                    if(audioBeans!=null&&audioBeans.size()!=0){
                        AudioBean byBean = AudioUtil.getAudioBean(BaseScenicDetailsActivity.this, audioBeans, scenicId);
                        if (byBean == null||TextUtils.isEmpty(byBean.getAudio_url())) {
                            Toast.makeText(this, "该景区暂无音频数据", Toast.LENGTH_LONG).show();
                        } else {
                            AudioBean audioBean = AudioUtil.getAudioBean(this, scenicDetailBean.getAudios(), scenicId);
                            Intent playIntent2 = new Intent(this, PlayActivity.class);
                            ExplainAudioBean explainAudioBean = new ExplainAudioBean(audioBean.getAudio_id(), scenicDetailBean.getName(), scenicDetailBean.getIntro(), scenicDetailBean.getIntro_pic_id(), audioBean.getAudio_url(), -1, -1, scenicDetailBean.getId(), 1);
                            playIntent2.putExtra("audioData", explainAudioBean);
                            startActivity(playIntent2);
                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                        }
                    }
                }
                break;
            case R.id.ll_more:
                // The detail dialog is built once and keeps the bean it was created with.
                if (dialog == null) {
                    dialog = new ScenicDetailDialog(this, metrics, scenicId, scenicDetailBean);
                }
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 打开景区的 景区列表页面
     */
    private void startScenicSpotsList() {
        new Intent(this, ScenicSpotsActivity.class);
        // Flattens the broadcast points of all spots into one list in spot order for the spot list
        // screen. For example, spots with 2 and 3 points give 5 entries.
        List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();
        if (spots != null && spots.size() > 0) {
            //封装bean
            List<BroadCastPointBean> broadCastPoints = new ArrayList<>();
            for (ScenicSpotsBean spotsBean : spots) {
                broadCastPoints.addAll(spotsBean.getBroadcast_points());
            }
            ScenicSpotsActivity.open(this,scenicDetailBean.getName(),broadCastPoints);
        } else {
            //暂无景点
            Toast.makeText(this, getResources().getString(R.string.scenic_detail_no_spot), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends a POST with the scenic id as favId and type 1. Only toasts report the outcome, and the
     * cached is_fav is not changed here.
     */
    @Override
    public void clickCollect() {
        CollectionRequest requestBean = new CollectionRequest();
        requestBean.setFavId(scenicDetailBean.getId());
        requestBean.setType(1);
        // The empty anonymous subclass keeps the generic response type available to the JSON
        // parser at runtime.
        JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(APICommons.URL_COLLECT) {
        };
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                Toast.makeText(BaseScenicDetailsActivity.this, BaseScenicDetailsActivity.this.getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                Toast.makeText(BaseScenicDetailsActivity.this, BaseScenicDetailsActivity.this.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onCancel(baseResponseBean, response);
                Toast.makeText(BaseScenicDetailsActivity.this, BaseScenicDetailsActivity.this.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }
        });
        request.setHttpBody(new JsonBody(requestBean));
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * Loads the scenic details from the first source that has them: the downloaded package file,
     * then the ACache entry, then the network. With no connection the screen closes. Every success
     * path ends with fillUI and loadsuccess; the network path runs them only in its async
     * callback.
     */
    protected void loadData() {

        // This fallback dialog has no dismiss listener, so it does not close the screen; normally
        // initViews has already created pd.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("正在加载");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
        }
        pd.show();
        // The cache key includes scenicId and uid, so each user has a separate entry; for example
        // scenic 12 with uid 0 and uid 7 give two keys.
        url = "http://data.guideapp.example/api/scenic/" + scenicId + "/" + uid;//缓存key值
        aCache = ACache.get(this);
        // getExternalFilesDir can return null when external storage is unavailable, and then the
        // package file is skipped.
        if (getExternalFilesDir("scenics") != null) {
            String targetPath = getExternalFilesDir("scenics").getAbsolutePath() + "/scenic/" + scenicId + "/" + scenicId + ".json";
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                // Package JSON is raw server data, so spot indexes and coordinate decoding are
                // applied here just as for a network response.
                isOffline = true;
                String json = FileUtil.readString(targetFile);
                Gson gson = new Gson();
                ScenicDetailResponseBean scenicResponse = gson.fromJson(json, ScenicDetailResponseBean.class);
                computeOutDoorSpotIndex(scenicResponse);
                decodeCoordinate(scenicResponse);
                scenicDetailBean = scenicResponse.getResult().getScenic();
                // Called after scenicDetailBean is assigned because it rewrites that bean's URLs
                // to local files.
                cutNetDataToLocalData();
                addVoiceData();
                pd.dismiss();
                fillUI();
                loadsuccess();
                return;
            }
        }
        // A cached response was stored after indexing and decoding, so it is used as is; decoding
        // it again would subtract the offset twice.
        ScenicDetailResponseBean scenicResponse = (ScenicDetailResponseBean) aCache.getAsObject(url);
        if (scenicResponse != null) {//第二次加载

            LogUtil.i("tracer", "数据来自缓存");
            // The favourite flag may be stale in the cache, so a logged-in user gets an async
            // check that updates it through onCollectedSuccess.
            scenicDetailBean = scenicResponse.getResult().getScenic();
            String accessToken = EncryptionManager.getAccessToken(this);
            if (!accessToken.equals("")) {//登录状态才请求
                CheckIsFavRequest bean=new CheckIsFavRequest(accessToken,1,scenicDetailBean.getId());
                JsonAbsRequest<CheckIsFavResponse> request = new JsonAbsRequest<CheckIsFavResponse>(APICommons.URL_CHECK_IS_FAV,bean) {
                };
                request.setHttpListener(new HttpListener<CheckIsFavResponse>() {
                    @Override
                    public void onSuccess(CheckIsFavResponse checkIsFavResponse, Response<CheckIsFavResponse> response) {
                        super.onSuccess(checkIsFavResponse, response);
                        // An errorCode of "1" is treated as success; any other value shows the
                        // server's message.
                        if (checkIsFavResponse.getErrorCode().equals("1")) {//判断请求状态码
                            BaseScenicDetailsActivity.this.onCollectedSuccess(checkIsFavResponse.getResult().getIs_fav());
                        } else {
                            ToastUtil.showShortToast(BaseScenicDetailsActivity.this, checkIsFavResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<CheckIsFavResponse> response) {
                        super.onFailure(e, response);
                        ToastUtil.showShortToast(BaseScenicDetailsActivity.this, R.string.network_unusable);
                    }
                });
                LiteHttpUtils.getInstance().executeAsync(request);
            }
            //移除不存在的数据
            if (isOffline) {
                // Runs only when isOffline was set before this call, because this method sets it
                // only in the package-file branch, which returns.
                cutNetDataToLocalData();

            }
            addVoiceData();
            pd.dismiss();
            fillUI();
            loadsuccess();
        } else if (NetUtils.isConnected(this)) {

            // Asks the server to include markers and map tiles, both of which later steps read.
            // The token is added only when logged in.
            ScenicDetailRequestBean requestBean = new ScenicDetailRequestBean();
            requestBean.setMarker(1);
            requestBean.setTiles(1);
            String accessToken = EncryptionManager.getAccessToken(this);
            if (!TextUtils.isEmpty(accessToken)) {
                requestBean.setAccess_token(accessToken);

            }
            Log.i("tracer", "数据来自网络");
            JsonAbsRequest<ScenicDetailResponseBean> request = new JsonAbsRequest<ScenicDetailResponseBean>(APICommons.API_HOST_NEW + APICommons.URL_SCENIC_DETAILL + scenicId, requestBean) {
            };
            request.setHttpListener(new HttpListener<ScenicDetailResponseBean>() {
                @Override
                public void onStart(AbstractRequest<ScenicDetailResponseBean> request) {
                    super.onStart(request);
                }

                @Override
                public void onSuccess(ScenicDetailResponseBean scenicResponse, Response<ScenicDetailResponseBean> response) {
                    super.onSuccess(scenicResponse, response);
                    // Indexing and decoding happen before caching, so the cache holds ready-to-use
                    // data.
                    computeOutDoorSpotIndex(scenicResponse);
                    decodeCoordinate(scenicResponse);//解码
                    // Caches the response under the user-specific key with an expiry argument of
                    // 10800 (60 * 60 * 3).
                    aCache.put(url, scenicResponse, 60 * 60 * 3);
                    scenicDetailBean = scenicResponse.getResult().getScenic();
                    LogUtil.i("景区详情数据", scenicDetailBean.toString());
                    fillUI();//填充数据
                    addVoiceData();
                    BaseScenicDetailsActivity.this.loadsuccess();
                    // cancel comes after scenicDetailBean is assigned, so the dismiss listener
                    // from initViews sees data and does not close the screen.
                    pd.cancel();
                    // Expands the header when the data arrives with the header collapsed, so the
                    // summary is visible.
                    if (contentWrapper.getStatus() == TopDragLayout.STATUS_CLOSE) {
                        contentWrapper.open();
                    }
                    LogUtil.i("tracer", "请求成功");
                }

                @Override
                public void onFailure(HttpException e, Response<ScenicDetailResponseBean> response) {
                    super.onFailure(e, response);
                    pd.cancel();
                    Toast.makeText(BaseScenicDetailsActivity.this, BaseScenicDetailsActivity.this.getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                    // A failed detail request ends the screen after a toast, because nothing can
                    // be shown without the bean.
                    BaseScenicDetailsActivity.this.finish();
                    LogUtil.i("tracer", "请求失败：" + e.toString());
                }

                @Override
                public void onCancel(ScenicDetailResponseBean scenicResponse, Response<ScenicDetailResponseBean> response) {
                    super.onCancel(scenicResponse, response);
                    pd.cancel();
                }

                @Override
                public void onLoading(AbstractRequest<ScenicDetailResponseBean> request, long total, long len) {
                    super.onLoading(request, total, len);
                }
            });

            LiteHttpUtils.getInstance().executeAsync(request);
        } else {
            // With no package file, no cache entry and no connection, the screen closes.
            Toast.makeText(this, getResources().getString(R.string.network_unusable), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 景区加载成功之后操作
     */
    protected abstract void loadsuccess();

    /**
     * 截取网络数组数据，转化为本地目录数据
     */
    private void cutNetDataToLocalData() {
        if (getExternalFilesDir("scenics") != null) {
            String targetPath = getExternalFilesDir("scenics").getAbsolutePath() + "/scenic/" + scenicId + "/";
            //截取图片路径
            List<PicBean> pics = scenicDetailBean.getPics();
            if (pics != null) {
                int picSize = pics.size();
                for (int i = 0; i < picSize; i++) {
                    String s = pics.get(i).getPic_url();//图片地址
                    if (!TextUtils.isEmpty(s)) {
                        // Example: a picture URL whose path continues with /scenic/12/pics/a.jpg
                        // becomes the file targetPath + "/scenic/12/pics/a.jpg".
                        int startposition = s.indexOf("/scenic");
                        s = targetPath + s.substring(startposition);
                        //判断本地是否存在此图片
                        File temp = new File(s);
                        // Only files that exist on disk are rewritten, so a partly downloaded
                        // package mixes local and remote URLs.
                        if (temp.exists()) {

                            pics.get(i).setPic_url("file://" + s);
                        }
                    }

                }
                scenicDetailBean.setPics(pics);
            }
            //ThumbnailID
            String thumbnail_id = scenicDetailBean.getThumbnail_id();
            if (!TextUtils.isEmpty(thumbnail_id)) {
                int startposition = thumbnail_id.indexOf("/scenic");
                thumbnail_id = targetPath + thumbnail_id.substring(startposition);
                //判断本地是否存在此图片
                File temp = new File(thumbnail_id);
                if (temp.exists()) {
                    scenicDetailBean.setThumbnail_id("file://" + thumbnail_id);
                }
            }
            //IntroPicId
            String intro_pic_id = scenicDetailBean.getIntro_pic_id();
            if (!TextUtils.isEmpty(intro_pic_id)) {
                int startposition = intro_pic_id.indexOf("/scenic");
                intro_pic_id = targetPath + intro_pic_id.substring(startposition);
                //判断本地是否存在此图片
                File temp = new File(intro_pic_id);
                if (temp.exists()) {
                    scenicDetailBean.setIntro_pic_id("file://" + intro_pic_id);
                }
            }
            //Map_pic
            String map_pic = scenicDetailBean.getMap_pic();
            if (!TextUtils.isEmpty(map_pic)) {
                // The map picture's start position comes from TextUtil instead of
                // indexOf("/scenic").
                int startposition = TextUtil.getCharacterPosition(map_pic);
                map_pic = targetPath + map_pic.substring(startposition);
                //判断本地是否存在此图片
                File temp = new File(map_pic);
                if (temp.exists()) {
                    scenicDetailBean.setMap_pic("file://" + map_pic);
                }
            }
            //Audio
            List<AudioBean> audios = scenicDetailBean.getAudios();
            if (audios != null) {
                int audioSize = audios.size();
                for (int i = 0; i < audioSize; i++) {
                    String s = audios.get(i).getAudio_url();//音频地址
                    if (!TextUtils.isEmpty(s)) {
                        int startposition = s.indexOf("/scenic");
                        // Audio URLs are cut at "?" as well, so the query string is not part of
                        // the local file name.
                        int endposition = s.indexOf("?");
                        s = targetPath + s.substring(startposition, endposition);
                        //判断本地是否存在此文件
                        File temp = new File(s);
                        if (temp.exists()) {
                            audios.get(i).setAudio_url("file://" + s);
                        }
                    }

                }
                scenicDetailBean.setAudios(audios);
            }

            // Route-card pictures and route audio in the info block follow the same rewrite rules:
            // pictures keep everything from "/scenic", audio is also cut at "?".
            ScenicInfoBean info = scenicDetailBean.getInfo();
            if (info != null) {
                //路牌图片
                String road_card_pic = info.getRoad_card_pic();
                if (!TextUtils.isEmpty(road_card_pic)) {
                    int startposition = road_card_pic.indexOf("/scenic");

                    road_card_pic = targetPath + road_card_pic.substring(startposition);
                    //判断本地是否存在此图片
                    File temp = new File(road_card_pic);
                    if (temp.exists()) {
                        info.setRoad_card_pic("file://" + road_card_pic);
                    }
                }
                //动态路线图地址
                String road_card_map_pic = info.getRoad_card_map_pic();
                if (!TextUtils.isEmpty(road_card_map_pic)) {
                    int startposition = road_card_map_pic.indexOf("/scenic");

                    road_card_map_pic = targetPath + road_card_map_pic.substring(startposition);
                    //判断本地是否存在此图片
                    File temp = new File(road_card_map_pic);
                    if (temp.exists()) {
                        info.setRoad_card_map_pic("file://" + road_card_map_pic);
                    }
                }

                //road_audio_id
                String road_audio_id = info.getRoad_audio_id();
                if (!TextUtils.isEmpty(road_audio_id)) {
                    int startposition = road_audio_id.indexOf("/scenic");
                    int endposition = road_audio_id.indexOf("?");
                    road_audio_id = targetPath + road_audio_id.substring(startposition, endposition);
                    //判断本地是否存在此文件
                    File temp = new File(road_audio_id);
                    if (temp.exists()) {
                        info.setRoad_audio_id("file://" + road_audio_id);
                    }
                }
                scenicDetailBean.setInfo(info);
            }


            //景点播报点
            List<ScenicSpotsBean> spots = scenicDetailBean.getMarkers().getSpots();

            // Every broadcast point of every spot gets its icon, picture, picture list and audio
            // list rewritten. The loops expect non-null spot and broadcast-point lists.
            int spotsSize = spots.size();
            for (int j = 0; j < spotsSize; j++) {
                List<BroadCastPointBean> broadcast_points = spots.get(j).getBroadcast_points();
                int spotSize = broadcast_points.size();
                for (int k = 0; k < spotSize; k++) {
                    //图片
                    String pic_url = broadcast_points.get(k).getIcon_url();
                    if (!TextUtils.isEmpty(pic_url)) {
                        int startposition = pic_url.indexOf("/scenic");

                        pic_url = targetPath + pic_url.substring(startposition);
                        //判断本地是否存在此图片
                        File temp = new File(pic_url);
                        if (temp.exists()) {
                            broadcast_points.get(k).setIcon_url("file://" + pic_url);
                        }
                    }

                    pic_url = broadcast_points.get(k).getPic_url();
                    if (!TextUtils.isEmpty(pic_url)) {
                        int startposition = pic_url.indexOf("/scenic");

                        pic_url = targetPath + pic_url.substring(startposition);
                        //判断本地是否存在此图片
                        File temp = new File(pic_url);
                        if (temp.exists()) {
                            broadcast_points.get(k).setPic_url("file://" + pic_url);
                        }
                    }
                    List<PicBean> broadcastPics = broadcast_points.get(k).getPics();
                    if (broadcastPics != null) {
                        int broadcastPicSize = broadcastPics.size();
                        for (int l = 0; l < broadcastPicSize; l++) {
                            String s = broadcastPics.get(l).getPic_url();
                            if (!TextUtils.isEmpty(s)) {
                                int startposition = s.indexOf("/scenic");
                                s = targetPath + s.substring(startposition);
                                //判断本地是否存在此图片
                                File temp = new File(s);
                                if (temp.exists()) {
                                    broadcastPics.get(l).setPic_url("file://" + s);
                                }
                            }
                        }
                    }
                    //音频

                    List<AudioBean> audios1 = broadcast_points.get(k).getAudios();
                    if (audios1 != null) {
                        int audios1Size = audios1.size();
                        for (int i = 0; i < audios1Size; i++) {

                            String s = audios1.get(i).getAudio_url();
                            if (!TextUtils.isEmpty(s)) {
                                int startposition = s.indexOf("/scenic");
                                int endposition = s.indexOf("?");
                                s = targetPath + s.substring(startposition, endposition);
                                //判断本地是否存在此文件
                                File temp = new File(s);
                                if (temp.exists()) {
                                    audios1.get(i).setAudio_url("file://" + s);
                                }
                            }
                        }
                    }
                    // The lists were edited in place; writing them back keeps the bean consistent
                    // even if the getters return copies.
                    broadcast_points.get(k).setAudios(audios1);
                    broadcast_points.get(k).setPics(broadcastPics);
                }

            }
            scenicDetailBean.getMarkers().setSpots(spots);
        }

    }

    /**
     * url and aCache are assigned only in loadData, so onCollectedSuccess depends on loadData
     * having run first.
     */
    protected String url;
    protected ACache aCache;
    private TextView picTv;

    /**
     * 添加播报数据
     */
    private void addVoiceData() {
        // Picks a default voice only when no saved preference exists: the label of the first audio
        // of the first spot's first broadcast point. Any missing level shows the same toast and
        // leaves the label empty, which later disables the voice list button.
        if (TextUtils.isEmpty(currentVoiceLabel)) {
            //当前播报音频为空，设置为第一个播报
            if (scenicDetailBean.getMarkers().getSpots() != null && scenicDetailBean.getMarkers().getSpots().size() != 0) {
                ScenicSpotsBean spotsBean = scenicDetailBean.getMarkers().getSpots().get(0);
                if (spotsBean != null && spotsBean.getBroadcast_points().size() > 0) {
                    BroadCastPointBean broadCastPointBean = spotsBean.getBroadcast_points().get(0);
                    if (broadCastPointBean != null) {
                        List<AudioBean> audioBeans = broadCastPointBean.getAudios();
                        if (audioBeans != null && audioBeans.size() > 0) {
                            currentVoiceLabel = audioBeans.get(0).getLabel();
                        } else
                            Toast.makeText(this, getResources().getString(R.string.no_broadcast_data), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, getResources().getString(R.string.no_broadcast_data), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, getResources().getString(R.string.no_broadcast_data), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, getResources().getString(R.string.no_broadcast_data), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 点击景区左下角按钮
     */
    protected abstract void onClickSpotAudioBtn();

    /**
     * 点击播报管理器
     */
    protected abstract void onClickPlayTools();

    /**
     * 切换景区景点
     *
     * @param type
     */
    protected abstract void cutSpots(int type);

    /**
     * 切换播报
     */
    protected abstract void cutVoice();

    /**
     * 展开头部区域
     */
    protected abstract void onHeaderCollapsed();

    /**
     * 为景区内景点设置序号，起始位为1
     *
     * @param scenicResponse
     */
    private ScenicDetailResponseBean computeOutDoorSpotIndex(ScenicDetailResponseBean scenicResponse) {

        // Numbers the spots 1..n in list order; for example three spots get indexes 1, 2 and 3.
        // The response is changed in place and also returned.
        List<ScenicSpotsBean> spots = scenicResponse.getResult().getScenic().getMarkers().getSpots();
        int j = 0;
        for (int i = 0; i < spots.size(); i++) {
            ScenicSpotsBean spot = spots.get(i);
            spot.setIndex(++j);
        }
        return scenicResponse;
    }

    /**
     * 对景区坐标进行解偏移运算，偏移量为 城市ID + 城市ID*景区ID
     *
     * @param scenicResponse
     * @return
     */
    private ScenicDetailResponseBean decodeCoordinate(ScenicDetailResponseBean scenicResponse) {
        // Removes the server's coordinate offset from every position in place. offset = city_id +
        // city_id * id; for example city 2 and scenic 5 give 2 + 2 * 5 = 12, so latitude 52.0
        // becomes 40.0. With map_type 1 the result also goes through getDPoint's GPS-to-AMap
        // conversion; other map types use only the subtraction.
        ScenicDetailBean scenicBean = scenicResponse.getResult().getScenic();
        //偏移量
        int offset = scenicBean.getCity_id() + scenicBean.getCity_id() * scenicBean.getId();
        LogUtil.i("tracer", "偏移量" + offset);
        if (scenicBean.getMap_type() == 1) {
            ScenicDetailBean.CenterPosition sc = scenicBean.getCenter_point();
            DPoint dPoint = getDPoint(sc.getCenter_lat() - offset, sc.getCenter_lng() - offset);
            sc.setCenter_lat(dPoint.getLatitude());
            sc.setCenter_lng(dPoint.getLongitude());
        } else {
            ScenicDetailBean.CenterPosition sc = scenicBean.getCenter_point();
            sc.setCenter_lat(sc.getCenter_lat() - offset);
            sc.setCenter_lng(sc.getCenter_lng() - offset);
        }

        // Spots, POI entries, the center point and the scenic position all get the same offset, so
        // their positions relative to each other stay the same.
        List<ScenicSpotsBean> spots = scenicBean.getMarkers().getSpots();
        for (ScenicSpotsBean spot : spots) {
            Log.i("tracer", "原始景点坐标：x-" + spot.getLat() + " y- " + spot.getLng());
            if (scenicBean.getMap_type() == 1) {
                DPoint dPoint = getDPoint(spot.getLat() - offset, spot.getLng() - offset);
                spot.setLat(dPoint.getLatitude());
                spot.setLng(dPoint.getLongitude());
            } else {
                spot.setLat(spot.getLat() - offset);
                spot.setLng(spot.getLng() - offset);
            }
            Log.i("tracer", "景点坐标：x-" + spot.getLat() + " y- " + spot.getLng());
        }
        // Each POI group holds several points, and every point is decoded; the lists must be
        // non-null.
        List<MarkersBean.ScenicPoint> pois = scenicBean.getMarkers().getPois();
        for (MarkersBean.ScenicPoint poi : pois) {
            List<MarkersBean.ScenicPointData> datas = poi.getPois_data();
            for (MarkersBean.ScenicPointData data : datas) {
                if (scenicBean.getMap_type() == 1) {
                    DPoint dPoint = getDPoint(data.getLat() - offset, data.getLng() - offset);
                    data.setLat(dPoint.getLatitude());
                    data.setLng(dPoint.getLongitude());
                } else {
                    data.setLat(data.getLat() - offset);
                    data.setLng(data.getLng() - offset);
                }
                Log.i("tracer", "兴趣点坐标：x-" + data.getLat() + " y- " + data.getLng());
            }

        }
        if (scenicBean.getMap_type() == 1) {
            DPoint dPoint = getDPoint(scenicBean.getLat() - offset, scenicBean.getLng() - offset);
            scenicBean.setLat(dPoint.getLatitude());
            scenicBean.setLng(dPoint.getLongitude());
        } else {
            scenicBean.setLng(scenicBean.getLng() - offset);
            scenicBean.setLat(scenicBean.getLat() - offset);
        }
        // Tiles are adjusted for every map type: row and column each lose 2 * offset plus the tile
        // level. For example, with offset 12, row 100 at level 3 becomes 100 - 24 - 3 = 73.
        List<TileBean> tiles = scenicBean.getTiles();
        for (TileBean tile : tiles) {
            tile.setRow(tile.getRow() - offset * 2 - tile.getLevel());
            tile.setCol(tile.getCol() - offset * 2 - tile.getLevel());
        }
        return scenicResponse;
    }

    /**
     * 获取坐标转换
     *
     * @param lat
     * @param lng
     * @return
     */
    private DPoint getDPoint(double lat, double lng) {
        // Converts a GPS coordinate to AMap's coordinate system. A new converter is built on every
        // call, which is once per point during decoding.
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        DPoint sourceLatLng = new DPoint();
        sourceLatLng.setLatitude(lat);
        sourceLatLng.setLongitude(lng);

        try {// sourceLatLng待转换坐标点
            converter.coord(sourceLatLng);
            DPoint desLatLng = converter.convert();// 执行转换操作
            // The converted point is kept only where AMap reports map data, which the log text
            // describes as the mainland plus Hong Kong and Macau. Elsewhere, and on any exception,
            // the input point is returned unchanged.
            boolean isAMapDataAvailable = converter.isAMapDataAvailable(desLatLng.getLatitude(), desLatLng.getLongitude());//判断是否在国内（包括港澳）
            if (isAMapDataAvailable) {
                LogUtil.i("map", "是在境内（包括港澳）");
                LogUtil.i("map", "是在境内（包括港澳）" + "src+" + lat + "===to+" + desLatLng.getLatitude());
                sourceLatLng = desLatLng;
            } else {
                LogUtil.i("map", "是在境外（包括台湾地区）");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceLatLng;
    }

    /**
     * Any returned Intent carrying a "voice" extra switches the voice. A different label is
     * stored, the subclass reloads it through cutVoice, and an open voice dialog is kept in step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String voice = data.getStringExtra("voice");
            if (!voice.equals(currentVoiceLabel)) {
                currentVoiceLabel = voice;
                cutVoice();
                if (voiceDialog != null)
                    voiceDialog.setCurrentVoice(currentVoiceLabel);
            }
        }
    }

    /**
     * 定位
     */
    protected void onLocationClick() {
    }

    /**
     * 请求下载
     */
    public void loadZipData() {
        // Shows progress, asks the server for this scenic area's offline packages, and opens a
        // download dialog for the first package. The request needs a country on the bean.
        pd.show();
        String url = APICommons.API_HOST + APICommons.URL_DOWNLOAD_LIST;
        DownloadRequestBean downloadRequestBean = new DownloadRequestBean();
        if (scenicDetailBean.getCountry() != null) {
            downloadRequestBean.setCountry_id(scenicDetailBean.getCountry().getId());
            downloadRequestBean.setScenic_id(scenicDetailBean.getId());

            JsonAbsRequest<DownloadListBean> downloadListsRequest = new JsonAbsRequest<DownloadListBean>(url, downloadRequestBean) {
            };
            downloadListsRequest.setHttpListener(new HttpListener<DownloadListBean>() {

                @Override
                public void onSuccess(DownloadListBean downloadListBean, Response<DownloadListBean> response) {
                    super.onSuccess(downloadListBean, response);
                    // The dialog is built once from the first area package and its country. Later
                    // successful requests reuse it without reading the new list.
                    if (downloadDialog == null) {
                        List<AreaZip> areaZips = downloadListBean.getResult().getArea_zips();
                        if (areaZips == null || areaZips.size() < 1) {
                            Toast.makeText(BaseScenicDetailsActivity.this, "该景区没有离线数据包", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                            return;
                        }
                        downloadDialog = new DownloadDialog(BaseScenicDetailsActivity.this, metrics, areaZips.get(0), scenicDetailBean.getCountry().getId());
                    }
                    pd.dismiss();
                    downloadDialog.show();
                }

                @Override
                public void onFailure(HttpException e, Response<DownloadListBean> response) {
                    super.onFailure(e, response);
                    pd.dismiss();
                }

                @Override
                public void onCancel(DownloadListBean downloadListBean, Response<DownloadListBean> response) {
                    super.onCancel(downloadListBean, response);
                    pd.dismiss();
                }
            });
            LiteHttpUtils.getInstance().executeAsync(downloadListsRequest);
        } else {
            ToastUtil.showShortToast(this, R.string.no_data_to_download);
        }

    }

    /**
     * Cached download dialog, created on the first successful package lookup.
     */
    protected DownloadDialog downloadDialog;

    /**
     * Shared show and dismiss callbacks react only to the voice dialog: the arrow points down
     * while it is open and back up after it closes.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (dialog instanceof VoiceManagerDialog) {
            toolMore.setImageResource(R.mipmap.icon_more_down);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof VoiceManagerDialog) {
            toolMore.setImageResource(R.mipmap.icon_more_up);
        }
    }

    /**
     * Updates the favourite flag on the bean and writes the bean back to the cache under the same
     * key, so a later cached load shows it. The put has no expiry argument, unlike the one after a
     * network load. Needs scenicDetailBean, url and aCache to be set by loadData first.
     */
    public void onCollectedSuccess(int is_fav) {
        scenicDetailBean.setIs_fav(is_fav);
        // Wraps the bean in a new response object because the cache entry holds the whole
        // response, which the cache branch of loadData reads back.
        ScenicDetailResponseBean response = new ScenicDetailResponseBean();
        ScenicDetailResponseBean.Result result = new ScenicDetailResponseBean.Result();
        result.setScenic(scenicDetailBean);
        response.setResult(result);
        aCache.put(url, response);
    }

}
