/*
 * Shows the broadcast points of one scenic area and starts their audio explanation. onCreate takes
 * an ExplainAudioBean from the intent or from the last-played JSON, then loadData fills
 * scenicDetailBean from a local JSON file, an ACache entry or a network request. Once that data
 * exists, initData flattens every spot's broadcast points into broadCastPointBeans, picks
 * mPosition and builds the views. A horizontal RecyclerView lists the points, and a ViewPager
 * shows the selected point's main picture followed by its gallery. Playback runs in AudioService,
 * which play starts from a background thread; player UI updates come back as AudioEvent posts on
 * the EventBus.
 */
package com.jalvino.smapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.request.CollectionRequest;
import com.jalvino.smapp.bean.request.ScenicDetailRequestBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicDetailResponseBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.FileUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.CircleIndicatorViewPager;
import com.jalvino.smapp.widget.ImageCheckBox;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpotPlayActivity extends AppCompatActivity implements View.OnClickListener, ShareDialog.OnCollectClick {
    /**
     * The item that opened the screen: its scenic id picks the local file, the cache key and the
     * request URL, and its spot id picks the starting position.
     */
    private ExplainAudioBean explainAudioBean;
    private ImageView back, more;
    private CircleIndicatorViewPager viewPager;
    private AudioManagerRelativeLayout player;//播放控制
    private TextView spotName;//景点名称
    private ImageCheckBox disController;//展开描述按钮

    private RecyclerView recyclerView;
    private MyItemClickListener mItemClickListener;//recyclerview 点击监听
    private ScrollAdapter scrollAdapter;

    private List<PicBean> pics;//图片数据
    private TextView mIntroTv;

    private SpotPageAdapter spotPageadapter;

    private ProgressDialog pd;//等待弹出框

    /**
     * Filled by loadData from one of three sources; initData finishes the activity if it is still
     * null.
     */
    protected ScenicDetailBean scenicDetailBean;

    private BroadCastPointBean mBroadCastPointBean;

    private DisplayImageOptions options;
    protected DisplayMetrics metrics;

    /**
     * Every spot's broadcast points in one list, in spot order; indices into this list are the
     * RecyclerView positions and the values held by mPosition.
     */
    private List<BroadCastPointBean> broadCastPointBeans = new ArrayList<>();


    private int spotId;

    /**
     * Starts at 0, then moves to the first point of the matching spot, to the point the service is
     * playing, or to a tapped item; the pager and the highlight both read it.
     */
    private int mPosition = 0;//选中的景点所在位置

    private Context mContext;
    private ShareDialog shareDialog;
    /**
     * Set only just before the async request starts, so onCreate skips initData and the success
     * callback runs it instead.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under a transparent status bar; older versions keep
        // the default window decoration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The intent extra comes first; the last-played JSON is the fallback, and if both are
        // missing or unparsable the activity shows a toast and finishes.
        explainAudioBean = (ExplainAudioBean) getIntent().getSerializableExtra("audioData");
        if (explainAudioBean == null) {
            String lastPlayed = SPUtil.getAppInformationLastPlayed(this);
            if (TextUtils.isEmpty(lastPlayed)) {
                //提示
                ToastUtil.showShortToast(this, R.string.play_error);
                finish();
                return;
            }

            explainAudioBean = new Gson().fromJson(lastPlayed, ExplainAudioBean.class);

            if (explainAudioBean == null) {
                //提示
                ToastUtil.showShortToast(this, R.string.play_error);
                finish();
                return;
            }
        }

        // When the file or the cache supplies the data, loadData returns with loading still false,
        // and the views are built right away.
        loadData();
        // 数据来自网络时，等请求返回后再初始化界面
        if (!loading) {
            initData();
        }
    }

    private void initData() {
        // Without scenic data there is nothing to list, so the activity closes here; otherwise
        // spotId comes from the launching item.
        List<ScenicSpotsBean> scenicSpotsBeen = null;
        if (scenicDetailBean != null) {
            scenicSpotsBeen = scenicDetailBean.getMarkers().getSpots();
            spotId = explainAudioBean.getSpotId();
        } else {
            //提示
            ToastUtil.showShortToast(this, R.string.play_error);
            finish();
            return;
        }

        if (scenicSpotsBeen != null) {
            ScenicSpotsBean scenicSpotsBean = null;
            // The loop does not stop at a match, because every spot's points must be collected.
            // Example: spot A with points [a1, a2] and spot B with [b1] give [a1, a2, b1]; if
            // spotId is B's id, mPosition becomes 2, the index of b1. If several spots share the
            // id, the last one wins.
            for (ScenicSpotsBean bean : scenicSpotsBeen) {
                broadCastPointBeans.addAll(bean.getBroadcast_points());
                if (bean.getId() == spotId) {
                    scenicSpotsBean = bean;
                }
            }

            if (scenicSpotsBean != null) {
                // Requires the matched spot to have at least one broadcast point; without a
                // matching spot, mPosition keeps its current value.
                mPosition = broadCastPointBeans.indexOf(scenicSpotsBean.getBroadcast_points().get(0));
            }

        }

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_loading_rectangle)
                .showImageOnFail(R.mipmap.bg_load_failed_rectangle)//加载失败图片
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        // The screen metrics are kept for the share dialog built in onClick.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // No layout is set until the data is available, so during a network load only the progress
        // dialog is visible.
        setContentView(R.layout.activity_spot_play);

        initViews();
        setListeners();
        // Register as a subscriber
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        mContext = this;
        back = (ImageView) findViewById(R.id.iv_actionbar_back);
        more = (ImageView) findViewById(R.id.iv_actionbar_more);
        viewPager = (CircleIndicatorViewPager) findViewById(R.id.vp_gallery);
        // AudioService holds one static player shared with other screens. If it belongs to this
        // scenic area with type 2 (the type play passes in its ExplainAudioBean), the matching
        // point becomes mPosition and the player view is restored as playing or paused. If no
        // player exists, the first point starts playing. A player for another area or type is left
        // alone.
        player = (AudioManagerRelativeLayout) findViewById(R.id.amr_player);
        //判断当前获取到的景区和正在播放的是否一致
        if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getType() == 2
                && AudioService.mMediaPlayer.getScenic_id() == scenicDetailBean.getId()) {

            //一致就进入操作广播点
            for (BroadCastPointBean broadCastPointBean : broadCastPointBeans) {
                // Broadcast ids identify the point being played; the first match ends the search.
                if (broadCastPointBean.getId() == AudioService.mMediaPlayer.getBroadcastId()) {
                    //获取到当前正在播放的广播物
                    mPosition = broadCastPointBeans.indexOf(broadCastPointBean);
                    // A paused player is restored with its duration and current position, so the
                    // progress display resumes where the audio stopped.
                    if (AudioService.mMediaPlayer.isPlaying()) {
                        //代表正在播放
                        player.initPlaying(broadCastPointBean.getIcon_url());
                    } else {
                        //代表已经加载完成，但是暂停中
                        player.initPause(broadCastPointBean.getIcon_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                    break;
                }
            }
        } else if (AudioService.mMediaPlayer == null) {
            //没有播放记录，播放最开始
            play(broadCastPointBeans.get(0));
        }
        spotName = (TextView) findViewById(R.id.tv_spot_name);
        disController = (ImageCheckBox) findViewById(R.id.ck_discrip_controller);
        recyclerView = (RecyclerView) findViewById(R.id.rv_spot_list);

        mIntroTv = (TextView) findViewById(R.id.tv_scenic_intro);
        // The intro scrolls inside its own TextView; item clicks reset its scroll to the top.
        mIntroTv.setMovementMethod(new ScrollingMovementMethod());

        pics = new ArrayList<>();
        // pics holds a copy of the selected point's gallery; when it stays empty, the pager shows
        // only the point's main picture.
        if (broadCastPointBeans != null && broadCastPointBeans.size() > 0) {
            mBroadCastPointBean = broadCastPointBeans.get(mPosition);
            if (mBroadCastPointBean.getPics() != null && mBroadCastPointBean.getPics().size() > 0) {
                pics.clear();
                pics.addAll(mBroadCastPointBean.getPics());
            }

            spotName.setText(mBroadCastPointBean.getName());
            mIntroTv.setText(mBroadCastPointBean.getIntro());
        }

        // The adapter reads pics, mPosition and broadCastPointBeans directly, so these must be
        // updated before notifyDataSetChanged is called.
        spotPageadapter = new SpotPageAdapter();
        viewPager.setAdapter(spotPageadapter);

        mItemClickListener = new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The RecyclerView's tag holds the green border of the highlighted item, and
                // onBindViewHolder also sets it. A click hides the old border and shows the new
                // one without rebinding the list.
                ImageView last = (ImageView) recyclerView.getTag();
                if (last != null) {
                    last.setVisibility(View.INVISIBLE);
                }
                ImageView image = (ImageView) view.findViewById(R.id.iv_green_border);
                image.setVisibility(View.VISIBLE);
                recyclerView.setTag(image);

                pics.clear();
                ArrayList<PicBean> list = (ArrayList<PicBean>) broadCastPointBeans.get(pos).getPics();
                mBroadCastPointBean = broadCastPointBeans.get(pos);
                // The spot id arrives as a string; a non-numeric value makes parseInt throw
                // NumberFormatException.
                spotId = Integer.parseInt(mBroadCastPointBean.getScenic_spot_id());
                // Playback starts on its own thread, so the texts and gallery below update without
                // waiting for it.
                play(mBroadCastPointBean);

                if (list != null && list.size() > 0) {
                    pics.addAll(list);
                }
                spotName.setText(mBroadCastPointBean.getName());
                mIntroTv.setText(mBroadCastPointBean.getIntro());
                mIntroTv.setScrollY(0);
                mPosition = pos;
                // getItemPosition returns POSITION_NONE, so this call rebuilds every page with the
                // new point's pictures.
                spotPageadapter.notifyDataSetChanged();
            }
        };

        scrollAdapter = new ScrollAdapter(mContext, mItemClickListener);
        scrollAdapter.setOnItemClickListener(mItemClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setAdapter(scrollAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 10 dp gaps between items and at both ends; see SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(mContext, 10)));
        recyclerView.setSelected(true);

        // Scrolls the list so that a position restored from the playing service is visible.
        recyclerView.smoothScrollToPosition(mPosition);

        disController.setOnClickListener(this);
        // Tapping the title area does the same as the expand checkbox, toggling the intro.
        findViewById(R.id.ll_title).setOnClickListener(this);
    }

    /**
     * Must run after initViews, which looks up these views.
     */
    private void setListeners() {
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        player.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ck_discrip_controller:
            case R.id.ll_title:
                // The checkbox state is toggled together with the intro's visibility, so the arrow
                // matches whether the intro is shown.
                disController.toggle();
                if (mIntroTv.getVisibility() == View.GONE) {
                    mIntroTv.setVisibility(View.VISIBLE);
                } else {
                    mIntroTv.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_more:
                // The dialog is built once and reused, so the name, thumbnail and favourite flag
                // are the ones in place at the first tap.
                if (shareDialog == null && scenicDetailBean != null) {
                    shareDialog = new ShareDialog(SpotPlayActivity.this, scenicDetailBean.getName(), scenicDetailBean.getThumbnail_id(), "", metrics,
                            scenicDetailBean.getId(), 1, scenicDetailBean.getIs_fav());
                    shareDialog.setOnCollectClick(this);
                }
                shareDialog.show();

                break;
            case R.id.amr_player:
                // Tapping the player control starts the current point again through AudioService.
                play(mBroadCastPointBean);
                break;
        }
    }

    /**
     * Posts a favourite request for this scenic area with type 1, the same type given to
     * ShareDialog. The outcome only shows a toast and changes no state here.
     */
    @Override
    public void clickCollect() {
        CollectionRequest requestBean = new CollectionRequest();
        requestBean.setFavId(scenicDetailBean.getId());
        requestBean.setType(1);

        // The empty anonymous subclass keeps the BaseResponseBean type argument in the class's
        // generic superclass, where reflection can read it.
        JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(APICommons.URL_COLLECT) {
        };
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onSuccess(baseResponseBean, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                super.onFailure(e, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                super.onCancel(baseResponseBean, response);
                Toast.makeText(mContext, mContext.getString(R.string.collect_failed), Toast.LENGTH_SHORT).show();
            }
        });

        request.setHttpBody(new JsonBody(requestBean));
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * Works on a new thread. For a non-null point, AudioUtil picks an AudioBean from the point's
     * audios and scenic id. If one is found, AudioService starts with an ExplainAudioBean built
     * from the audio, point, spot and scenic ids and type 2; if none is found, the handler shows a
     * toast. A null point does nothing.
     */
    private void play(BroadCastPointBean poi) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (poi != null) {
                    AudioBean audioBean = AudioUtil.getAudioBean(SpotPlayActivity.this, poi.getAudios(), Integer.parseInt(poi.getScenic_id()));
                    if (audioBean != null) {
                        ExplainAudioBean explainAudioBean = new ExplainAudioBean(
                                audioBean.getAudio_id(),
                                poi.getName(),
                                poi.getIntro(),
                                poi.getIcon_url(),
                                audioBean.getAudio_url(),
                                poi.getId(),
                                Integer.parseInt(poi.getScenic_spot_id()),
                                scenicDetailBean.getId(), 2);

                        Intent intent = new Intent(SpotPlayActivity.this, AudioService.class);
                        intent.putExtra("audioData", explainAudioBean);
                        startService(intent);
                    } else {
                        // Toasts must be shown on the main thread, so the worker thread posts what
                        // = 1 to the handler instead.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

                super.run();
            }
        };
        thread.start();

    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.showShortToast(SpotPlayActivity.this,R.string.no_broadcast_data);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * EventBus calls this on the main thread for each AudioEvent. Progress values are read from
     * the shared static player at the moment the event arrives.
     */
    public void onEventMainThread(AudioEvent audioEvent) {
        int code = audioEvent.getCode();
        if (code == AudioEvent.READY_PLAY) {

            player.readyToPlay(scenicDetailBean.getIntro_pic_id());
        } else if (code == AudioEvent.NEW_PLAY) {
            player.newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
        } else if (code == AudioEvent.REPLAY) {
            player.rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
        } else if (code == AudioEvent.PAUSE_PLAY) {
            player.pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
        } else if (code == AudioEvent.END_PLAY) {
            player.endPlay();
        } else if (code == AudioEvent.PLAYING) {
            int position = AudioService.mMediaPlayer.getCurrentPosition();
            int duration = AudioService.mMediaPlayer.getDuration();
            LogUtil.i("henry", "currentPosition:" + position + "-duration:" + duration);
            // When playback was started outside this screen, the player view may not be set up
            // yet; it is set up with the event's image before progress is drawn.
            if (!player.isActive()) {
                player.initPlaying(audioEvent.getImage_url());
            }
            player.playing(duration, position);

        }
    }


    /**
     * Looks for the data in this order: a downloaded JSON file, then the ACache entry, then the
     * network. Only the network path is asynchronous and sets loading.
     */
    protected void loadData() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setMessage("正在加载");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
        }

        // 显示dialog
        pd.show();

        // getExternalFilesDir returns null when external storage is unavailable; the local-file
        // step is then skipped.
        if (getExternalFilesDir("scenics") != null) {
            /** 如果本地数据存在则读取本地数据*/
            String filePath = getExternalFilesDir("scenics").getAbsolutePath()
                    + "/scenic/" + explainAudioBean.getScenicId() + "/" + explainAudioBean.getScenicId() + ".json";
            // For scenic id 12 the path is <external files>/scenics/scenic/12/12.json.
            File jsonFile = new File(filePath);
            if (jsonFile.exists()) {
                String text = FileUtil.readString(jsonFile);
                Gson gson = new Gson();
                ScenicDetailResponseBean bean = gson.fromJson(text, ScenicDetailResponseBean.class);
                // Data read from the downloaded file has its URLs rewritten to local files where
                // those exist; the cached and network data keep their remote URLs.
                scenicDetailBean = bean.getResult().getScenic();
                cutNetDataToLocalData(scenicDetailBean);
                pd.dismiss();
                return;
            }
        }
        // uid stays 0 when no user is logged in. The cache key combines the scenic id and the uid,
        // so each user has a separate entry.
        int uid = 0;
        LoginAccountInfo loginAccountInfo = SharedPreferencesUtil.getUserInfo();
        if (null != loginAccountInfo && !TextUtils.isEmpty(loginAccountInfo.getUid())) {
            uid = Integer.parseInt(loginAccountInfo.getUid());
        }
        String key = "http://data.guideapp.example/api/scenic/" + explainAudioBean.getScenicId() + "/" + uid;
        ScenicDetailResponseBean asObject = (ScenicDetailResponseBean) ACache.get(this).getAsObject(key);
        if (asObject != null) {
            /** 如果缓存数据存在则读取缓存数据*/
            LogUtil.i("henry", "数据来自缓存");
            scenicDetailBean = asObject.getResult().getScenic();
            pd.dismiss();
        } else {
            if (!NetUtils.isConnected(SpotPlayActivity.this)) {
                Toast.makeText(this, getResources().getString(R.string.network_unusable), Toast.LENGTH_SHORT).show();
                // Without a cache entry or a connection there is nothing to show, so the activity
                // closes.
                finish();
            } else {
                //生成请求体
                ScenicDetailRequestBean requestBean = new ScenicDetailRequestBean();
                requestBean.setMarker(1);
                requestBean.setTiles(1);
                String access_token = EncryptionManager.getAccessToken(SpotPlayActivity.this);
                if (!TextUtils.isEmpty(access_token)) {
                    requestBean.setAccess_token(access_token);
                }

                Log.i("henry", "数据来自网络");

                JsonAbsRequest<ScenicDetailResponseBean> request = new JsonAbsRequest<ScenicDetailResponseBean>
                        (APICommons.API_HOST_NEW + APICommons.URL_SCENIC_DETAILL + explainAudioBean.getScenicId(), requestBean) {
                };
                request.setHttpListener(new HttpListener<ScenicDetailResponseBean>() {
                    @Override
                    public void onStart(AbstractRequest<ScenicDetailResponseBean> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(ScenicDetailResponseBean scenicDetailResponseBean, Response<ScenicDetailResponseBean> response) {
                        super.onSuccess(scenicDetailResponseBean, response);
                        // Data from the network is used as received, and initData then builds the
                        // screen.
                        scenicDetailBean = scenicDetailResponseBean.getResult().getScenic();

                        LogUtil.i("景区详情数据", scenicDetailBean.toString());
                        pd.cancel();
                        LogUtil.i("henry", "请求成功");
                        initData();
                    }


                    @Override
                    public void onFailure(HttpException e, Response<ScenicDetailResponseBean> response) {
                        super.onFailure(e, response);
                        // A failed request closes the dialog, shows an error toast and finishes
                        // the activity.
                        pd.cancel();

                        Toast.makeText(SpotPlayActivity.this, getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                        finish();
                        LogUtil.i("henry", "请求失败：" + e.toString());
                    }

                    @Override
                    public void onCancel(ScenicDetailResponseBean scenicDetailResponseBean, Response<ScenicDetailResponseBean> response) {
                        super.onCancel(scenicDetailResponseBean, response);
                        pd.cancel();
                    }

                    @Override
                    public void onLoading(AbstractRequest<ScenicDetailResponseBean> request, long total, long len) {
                        super.onLoading(request, total, len);
                    }
                });

                // Set before execution so the flag is already true when onCreate checks it after
                // loadData returns.
                loading = true;
                LiteHttpUtils.getInstance().executeAsync(request);
            }
        }
    }

    private void cutNetDataToLocalData(ScenicDetailBean scenicDetailBean) {
        if (getExternalFilesDir("scenics") != null) {
            String rootPath = getExternalFilesDir("scenics").getAbsolutePath()
                    + "/scenic/" + explainAudioBean.getScenicId() + "/";
            // 景区点数据
            List<ScenicSpotsBean> spotslist = scenicDetailBean.getMarkers().getSpots();
            int size = spotslist.size();
            for (int i = 0; i < size; i++) {
                // 从景区点获取广播点数据
                List<BroadCastPointBean> broadlist = spotslist.get(i).getBroadcast_points();
                int broadsize = broadlist.size();
                for (int j = 0; j < broadsize; j++) {
                    String icon_url = broadlist.get(j).getIcon_url();
                    String filePath = "";
                    if (!TextUtils.isEmpty(icon_url)) {
                        // A URL without "/scenic" makes indexOf return -1, and substring then
                        // throws StringIndexOutOfBoundsException.
                        int startposition = icon_url.indexOf("/scenic");
                        filePath = rootPath + icon_url.substring(startposition);
                        // 本地文件存在，更新为本地文件路径
                        if (new File(filePath).exists()) {
                            broadlist.get(j).setIcon_url("file://" + filePath);
                        }
                    }
                    String pic_url = broadlist.get(j).getPic_url();
                    String picFilePath = "";
                    if (!TextUtils.isEmpty(pic_url)) {
                        int startposition = pic_url.indexOf("/scenic");
                        picFilePath = rootPath + pic_url.substring(startposition);
                        // 本地文件存在
                        if (new File(picFilePath).exists()) {
                            broadlist.get(j).setPic_url("file://" + picFilePath);
                        }
                    }
                    List<PicBean> piclist = broadlist.get(j).getPics();
                    if (piclist != null) {
                        int piclist_size = piclist.size();
                        for (int k = 0; k < piclist_size; k++) {
                            String pic_urlk = piclist.get(k).getPic_url();
                            String listPicFilePath = "";
                            if (!TextUtils.isEmpty(pic_urlk)) {
                                int startposition = pic_urlk.indexOf("/scenic");
                                listPicFilePath = rootPath + pic_urlk.substring(startposition);
                                // 本地文件存在
                                if (new File(listPicFilePath).exists()) {
                                    piclist.get(k).setPic_url("file://" + listPicFilePath);
                                }
                            }

                        }
                    }
                    List<AudioBean> audiolist = broadlist.get(j).getAudios();
                    if (audiolist != null) {
                        int audiolist_size = audiolist.size();

                        for (int k = 0; k < audiolist_size; k++) {
                            String audio_urlk = audiolist.get(k).getAudio_url();
                            String audioFilePath = "";
                            if (!TextUtils.isEmpty(audio_urlk)) {
                                int startposition = audio_urlk.indexOf("/scenic");
                                // The query string is dropped for audio: "/scenic/7/b.mp3?t=1"
                                // maps to rootPath + "/scenic/7/b.mp3"; without '?', the whole
                                // rest of the URL is used.
                                int endposition = audio_urlk.indexOf("?");
                                if (endposition < 0) {
                                    endposition = audio_urlk.length();
                                }
                                audioFilePath = rootPath + audio_urlk.substring(startposition, endposition);
                                // 本地文件存在
                                if (new File(audioFilePath).exists()) {
                                    audiolist.get(k).setAudio_url("file://" + audioFilePath);
                                }
                            }
                        }

                    }
                    // The same list objects are set back after being changed in place.
                    broadlist.get(j).setAudios(audiolist);
                    broadlist.get(j).setPics(piclist);
                }
            }

            scenicDetailBean.getMarkers().setSpots(spotslist);
        }
    }

    /**
     * Page 0 is the selected point's main picture, followed by its gallery: three gallery pictures
     * give four pages, and an empty gallery gives one page.
     */
    private class SpotPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (pics != null) {
                if (pics.size() == 0) {
                    return 1;
                } else {
                    return pics.size() + 1;
                }
            }
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SpotPlayActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With a single page, only the main picture of the selected point is shown.
            if (getCount() == 1 && broadCastPointBeans.size() > 0) {
                ImageLoader.getInstance().displayImage(broadCastPointBeans.get(mPosition).getPic_url(), imageView, options);
            } else if (pics.size() > 0) {
                if (position == 0) {
                    ImageLoader.getInstance().displayImage(broadCastPointBeans.get(mPosition).getPic_url(), imageView, options);
                } else {
                    ImageLoader.getInstance().displayImage(pics.get(position - 1).getPic_url(), imageView, options);
                }
            } else {
                // Reached when there are gallery pages but no broadcast points; the page stays
                // blank and a toast is shown.
                Toast.makeText(SpotPlayActivity.this, "没有任何数据", Toast.LENGTH_LONG).show();
            }

            container.addView(imageView);

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touching a picture hides the intro; returning false leaves the event to the
                    // pager, so swipes still work.
                    mIntroTv.setVisibility(View.GONE);

                    return false;
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        //必须加不然刷新界面不成功
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Shows one item per broadcast point, with the item at mPosition highlighted.
     */
    public class ScrollAdapter extends RecyclerView.Adapter<MyHolder> {

        private MyItemClickListener mItemClickListener;
        private Context context;

        public ScrollAdapter(Context context, MyItemClickListener itemClickListener) {
            this.context = context;
            this.mItemClickListener = itemClickListener;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each item gets a fixed size of 125 × 145 dp.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_select_img, null);

            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.height = DisplayUtil.dip2px(context, 145);
            lp.width = DisplayUtil.dip2px(context, 125);
            v.setLayoutParams(lp);
            return new MyHolder(v, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, int position) {
            // The bound item at mPosition gets the visible border and stores it in the
            // RecyclerView's tag for the next click to hide; every other item is reset, because
            // holders are reused.
            if (position == mPosition) {
                myHolder.greenBorder.setVisibility(View.VISIBLE);
                recyclerView.setTag(myHolder.greenBorder);
            } else {
                myHolder.greenBorder.setVisibility(View.INVISIBLE);
            }

            ImageLoader.getInstance().displayImage(broadCastPointBeans.get(position).getIcon_url(), myHolder.imageView, options);
            myHolder.textView.setText(broadCastPointBeans.get(position).getName());

        }

        @Override
        public int getItemCount() {
            return broadCastPointBeans.size();
        }

        public void setOnItemClickListener(MyItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

    }

    /**
     * Forwards a tap on the item to the shared listener, along with the holder's position in the
     * list.
     */
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, greenBorder;
        TextView textView;
        private MyItemClickListener mListener;

        public MyHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            greenBorder = (ImageView) itemView.findViewById(R.id.iv_green_border);
            textView = (TextView) itemView.findViewById(R.id.tv_broadcast_name);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Gives every item a left and top gap, and the last item a right gap as well. With 10 dp this
     * means 10 dp between neighbours and 10 dp at both ends of the row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.top = space;
            //最后一项右侧也留出间隔
            if (parent.getChildPosition(view) == broadCastPointBeans.size() - 1) {
                outRect.right = space;
            }
        }
    }

}
