/*
 * Shows a web page in a WebView in one of two modes, chosen by the "type" intent extra. With
 * TYPE_GOOGLE it asks for a single high-accuracy location fix, and it loads a URL only when
 * onLocationChanged reports success; that URL is built from APICommons.GOOLE_MAP_URL, the
 * coordinates and the enName extra. In the other mode the URL, title, image, note, id and
 * favourite flag come from the extras that actionStart writes. onCreate reads the extras before
 * initView because initView uses mType and isfav to set up the collect and comment controls, and
 * setWebProgress then loads mUrl. Link clicks are intercepted for sign-in, sharing or reloading,
 * and EventBus audio progress events are forwarded to a floating audio button.
 */
package com.jalvino.smapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioFloatingButton;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.CollectManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.utils.ShareUtil;
import com.jalvino.smapp.utils.TextUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.mine.PhoneSignInActivity;

import de.greenrobot.event.EventBus;

public class WebActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {
    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    private WebView mWebView;
    private Context mContext;
    private ImageView mBackIv;
    private ImageView mShareIv;
    private ImageView mCollectIv;
    private LinearLayout mCommentLl;
    private DialogUtil mDialog;
    private TextView mReloadTv;

    /**
     * Page metadata from the extras, reused for sharing and for the collect and comment requests;
     * enName is read only in the TYPE_GOOGLE mode.
     */
    private String mTitle;
    private String mShort_note;
    private String enName;
    private String mImgUrl;
    private String id;

    /**
     * In TYPE_GOOGLE mode this stays null until a successful location fix builds it.
     */
    private String mUrl;
    /**
     * Copied from type only in the non-location mode, so in TYPE_GOOGLE mode it keeps its default
     * of 0.
     */
    private int mType = 0;
    private CollectManager collectManager;
    /**
     * True only when the "isfav" extra is exactly "1"; afterwards it flips only when the server
     * reports success for a collect or cancel request.
     */
    private boolean isfav;

    private DisplayMetrics metrics;

    public static final int TYPE_GOOGLE = 1;
    public static final String TYPE = "type";
    /**
     * Read once from the intent with a default of 0, so a caller that omits the extra gets the
     * plain page mode.
     */
    private int type;

    /**
     * Created in audioController after initView; it stays null before that, which is why
     * onEventMainThread checks it.
     */
    private AudioFloatingButton audioFloatingButton = null;

    //定位
    private AMapLocationClient locationClient;
    private AMapLocationClientOption onceLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        type=getIntent().getIntExtra(TYPE,0);
        LogUtil.i("type", type + "");
        if (type==TYPE_GOOGLE){
            //启动手机定位
            enName=getIntent().getStringExtra("enName");
            locationClient = new AMapLocationClient(this);
            onceLocationOption = new AMapLocationClientOption();
            // Asks for one fix instead of continuous updates, so the map page is meant to load
            // from a single callback.
            onceLocationOption.setOnceLocation(true);
            onceLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(onceLocationOption);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        }else {
            Intent intent = getIntent();
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
            mImgUrl = intent.getStringExtra("image_url");
            mShort_note = intent.getStringExtra("short_note");
            id = intent.getStringExtra("id");
            LogUtil.e("Web显示的Url", mUrl);
            Log.i("WebUrl", mUrl + "");

            mType = type;
            // Any non-null value other than "1" clears the flag; a missing extra leaves the
            // default false.
            String favState = intent.getStringExtra("isfav");
            if (favState != null) {
                if (favState.equals("1")) {
                    isfav = true;
                } else {
                    isfav = false;
                }
            }
        }

        // 注册eventbus接收音频播放的进度
        EventBus.getDefault().register(this);

        initView();

        // Must run after initView, because it uses mContext, which is assigned there.
        audioController();
    }


    private void initView() {
        // mContext is set here and not in onCreate, so nothing may use it before initView runs.
        mContext = this;
        mDialog = new DialogUtil(mContext);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_web);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mShareIv = (ImageView) findViewById(R.id.iv_share);
        mCommentLl = (LinearLayout) findViewById(R.id.ll_comment);
        mReloadTv = (TextView) findViewById(R.id.tv_reload);

        mShareIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mReloadTv.setOnClickListener(this);

        mCollectIv = (ImageView) findViewById(R.id.iv_collect);
        // Only strategy-type pages get the collect button and the comment bar, and the icon
        // reflects the favourite state from the intent.
        if (mType == StategyFragment.STATEGY) {
            mCollectIv.setOnClickListener(this);
            mCommentLl.setVisibility(View.VISIBLE);
            mCommentLl.setOnClickListener(this);
            if (isfav) {
                mCollectIv.setImageResource(R.mipmap.icon_collected);
            } else {
                mCollectIv.setImageResource(R.mipmap.icon_collect_green);
            }
        } else {
            // INVISIBLE keeps the collect icon's space in the title bar, while GONE removes the
            // comment bar entirely.
            mCollectIv.setVisibility(View.INVISIBLE);
            mCommentLl.setVisibility(View.GONE);
        }

        LogUtil.i("获取到的type", "" + mType);

        collectManager = new CollectManager(mContext);
        // Each callback dismisses mDialog first. An error code of "1" counts as success, and only
        // then are isfav and the icon flipped together, so the flag and the icon stay in step.
        collectManager.setOnCollectFinish(new CollectManager.OnCollectFinish() {
            @Override
            public void addcollectSuccess(BaseResponseBean baseResponseBean) {
                mDialog.dismiss();
                if (baseResponseBean.getErrorCode().equals("1")) {
                    ToastUtil.showShortToast(WebActivity.this, R.string.collect_success);
                    mCollectIv.setImageResource(R.mipmap.icon_collected);
                    isfav = !isfav;
                } else {
                    ToastUtil.showShortToast(WebActivity.this, baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void addcollectFailed() {
                mDialog.dismiss();
                ToastUtil.showShortToast(WebActivity.this, R.string.collect_failed);
            }

            @Override
            public void cancelcollectSuccess(BaseResponseBean baseResponseBean) {
                mDialog.dismiss();
                if (baseResponseBean.getErrorCode().equals("1")) {
                    ToastUtil.showShortToast(WebActivity.this, R.string.cancel_collect_success);
                    mCollectIv.setImageResource(R.mipmap.icon_collect_green);
                    isfav = !isfav;
                } else {
                    ToastUtil.showShortToast(WebActivity.this, baseResponseBean.getErrorMsg());
                }
            }

            @Override
            public void cancelcollectFailed() {
                mDialog.dismiss();
                ToastUtil.showShortToast(WebActivity.this, R.string.cancel_collect_failed);
            }
        });

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        setWebProgress();
    }

    /**
     * 配置WebView并加载页面
     */
    private void setWebProgress() {
        mWebView.getSettings().setAppCacheEnabled(false);//取消缓存
        mWebView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        // Exposes the inner object to page JavaScript under the name "raiders"; only its
        // @JavascriptInterface methods can be called.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "raiders");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The activity's progress scale runs from 0 to 10000 while WebView reports 0 to
                // 100, so a value of 50 becomes 5000.
                WebActivity.this.setProgress(newProgress * 100);
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and is shown again only by the reload button.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //h5页面本身加载失败时隐藏页面
                if (type!=TYPE_GOOGLE && request.isForMainFrame()){
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("url=======", url);
                // The exact custom-scheme URL opens phone sign-in and closes this screen.
                if (url.equals("sanmaoyouphonesignin://www.sanmaoyou.com")) {
                    Intent intent = new Intent(WebActivity.this, PhoneSignInActivity.class);
                    startActivity(intent);
                    finish();
                } else if (url.contains("authshare://type=")) {
                    int shareType = Integer.parseInt(url.substring(url.length() - 1));
                    if (shareType == 0) {
                        ShareUtil.share(WebActivity.this, mTitle, mUrl, mShort_note, mImgUrl);
                    } else {
                        ShareUtil.directShare(WebActivity.this, mTitle, mUrl, mShort_note, mImgUrl, shareType);
                    }
                } else {
                    //否则重新加载URL
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // With no URL or no network, page mode hides the WebView and bar and leaves the reload
        // control. In location mode mUrl is normally still null here, so nothing loads and the
        // views stay visible for the location callback.
        if (mUrl == null || !NetUtils.isConnected(mContext)) {
            if (type!=TYPE_GOOGLE) {
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                if (type==TYPE_GOOGLE){
                    finish();
                }
                // Steps back through page history before leaving the screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_collect:
                // The id extra is parsed as an integer, so a missing or non-numeric id throws
                // here. Which request is sent depends on isfav, but the flag itself changes only
                // in the CollectManager callbacks.
                if (isfav) {
                    collectManager.cancelCollect(Integer.parseInt(id), mType);
                } else {
                    collectManager.addCollect(Integer.parseInt(id), mType);
                }
                break;
            case R.id.iv_share:
                ShareUtil.share(this, mTitle, mUrl, mShort_note, mImgUrl);
                break;
            case R.id.ll_comment:
                // Passes this page's id as the scenic id together with the strategy comment type.
                Intent intent = new Intent(mContext, ScenicCommentActivity.class);
                intent.putExtra("scenicId", id);
                intent.putExtra("type", ScenicCommentActivity.SATRAGETY);
                startActivity(intent);
                break;
            case R.id.tv_reload:
                // Repeats the initial-load check; on a retry it makes the WebView and bar visible
                // again, because an earlier failure hid them.
                if (mUrl == null || !NetUtils.isConnected(mContext)) {
                    ToastUtil.showShortToast(mContext, R.string.network_unusable);
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(mUrl);
                }
                break;
        }
    }


    /**
     * Object exposed to page JavaScript. Its methods are called off the UI thread, so any view
     * work in them has to be posted through runOnUiThread.
     */
    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void setTitle(final String title) {
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and falls back to default handling, which
        // closes the activity, when there is none.
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * The extra keys must match those read in onCreate. Pass isfav as "1" for a favourite; type
     * selects the mode and the collect and comment controls.
     */
    public static void actionStart(Context context, String title, String url, String image_url, String short_note, int type, String isfav, String id) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image_url);
        intent.putExtra("short_note", short_note);
        intent.putExtra("type", type);
        intent.putExtra("isfav", isfav);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String title, String url) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is treated as success; any other code only logs and shows a toast,
        // leaving the page empty.
        if (aMapLocation.getErrorCode() == 0) {
            double lat = aMapLocation.getLatitude();
            double lng = aMapLocation.getLongitude();
            // Builds the URL as the base, then "lat,lng/", then enName after TextUtil.removeSpace;
            // for example, latitude 39.9 and longitude 116.4 give base + "39.9,116.4/" + the name.
            mUrl = APICommons.GOOLE_MAP_URL + lat + "," + lng + "/" + TextUtil.removeSpace(enName);
            mWebView.loadUrl(mUrl);
        } else {
            LogUtil.i("location", aMapLocation.getErrorCode() + "--" + aMapLocation.getErrorInfo());
            Toast.makeText(this, getResources().getString(R.string.location_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client exists only in TYPE_GOOGLE mode, hence the null check before
        // releasing it.
        if (locationClient != null) {
            locationClient.onDestroy();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(AudioEvent audioEvent) {
        if (audioFloatingButton != null) {
            audioFloatingButton.setFProgress(audioEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void audioController() {
        // 获取AudioFloatingButton的实例，要传入context和底部的按钮rl
        int initBottomDis = DisplayUtil.dip2px(mContext, 11.0F) * 3;
        audioFloatingButton = new AudioFloatingButton(mContext, findViewById(R.id.floating_action_button_rl), initBottomDis);
    }

}
