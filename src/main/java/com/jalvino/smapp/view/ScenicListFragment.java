/*
 * Shows a pull-to-refresh list of scenic spots, optionally headed by an auto-rotating banner
 * pager, filtered by country, city, sort mode and banner mode taken from the fragment arguments.
 * onCreate fixes those filters and a cache key; onActivityCreated fills the list from ACache and
 * then starts a refresh. onRefresh and onLoadMore set isRefresh and isLoading before loadData,
 * whose callback replaces or appends rows, advances the page counter, updates paging state and
 * writes the accumulated lists back to the cache. Banner rotation is a chain of delayed Handler
 * messages that touches pause and resume, while onPageScrolled wraps the pager around its edge
 * pages.
 */
package com.jalvino.smapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.BannerAdapter;
import com.jalvino.smapp.adapter.RecommendBaseAdapter;
import com.jalvino.smapp.bean.request.SenicListRequestBean;
import com.jalvino.smapp.bean.response.BannerBean;
import com.jalvino.smapp.bean.response.ScenicBean;
import com.jalvino.smapp.bean.response.SenicListBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.AMapUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;
import com.jalvino.smapp.widget.FixedSpeedScroller;
import com.jalvino.smapp.widget.MyViewPager;
import com.jalvino.smapp.widget.pullToRefresh.listView.XListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ScenicListFragment extends BaseFragment implements View.OnTouchListener,AdapterView.OnItemClickListener,
        android.support.v4.view.ViewPager.OnPageChangeListener, XListView.IXListViewListener{


    /**
     * Argument keys read in getPassedArguments; the country, city, sort and banner values are
     * copied into every request bean and into the cache key.
     */
    public static final String AREA_MODE_COUNTRY = "area_mode_country";
    public static final String AREA_MODE_CITY = "area_mode_city";
    public static final String SORT_MODE = "sort_mode";
    public static final String BANNER_MODE = "banner_mode";
    public static final int DEFAULT_COUNTRY_ID = 0;
    public static final int DEFAULT_CITY_ID = 0;
    public static final int SORT_MODE_HOT = 1;//热门第一位
    public static final int SORT_MODE_NEWEST = 2;//最新排序
    public static final int SORT_MODE_DEFAULT = 3;//默认排序
    /**
     * Any value other than BANNER_MODE_NONE creates the banner list, handler and pager header, so
     * every banner code path must stay behind the same check.
     */
    public static final int BANNER_MODE_NONE = 0;//不显示Banner
    public static final int BANNER_MODE_HOME = 1;//显示Banner
    public static final int BANNER_MODE_STATEGY = 2;//显示Banner
    /**
     * When the "type" argument equals this value the request also asks for category 1.
     */
    public static final int COME_FROM_NAVIGATE = 112 ;

    private XListView pListView;
    private List<BannerBean> banners;
    private List<ScenicBean> scenics = new ArrayList<>();
    private BannerAdapter mBannerAdapter;
    private ImageLoader imageLoader;
    private MyViewPager mViewPager;
    private BannerControlHandler mHandler;
    private SenicListBean.Result result;
    private FixedSpeedScroller mScroller;
    private static final int CHANGE_BANNER = 1001;
    private static final int MOVE_LEFT = 101;
    private static final int MOVE_RIGHT = 102;

    /**
     * 国家编码
     */
    private int countryId = DEFAULT_COUNTRY_ID;
    /**
     * 城市编码
     */
    private int cityId = DEFAULT_CITY_ID;
    /**
     * 排序方式
     */
    private int sortMode = SORT_MODE_DEFAULT;
    /**
     * 是否显示Banner
     */
    private int bannerMode = BANNER_MODE_NONE;

    /**
     * Cache key built from the filters only, without page number or size, so every page loaded for
     * one filter set shares a single cache entry.
     */
    private String cacheUrl = "";

    // 当前页码与每页数量
    private int page = 0;
    private int count = 10;

    /**
     * Chooses between requesting page 1 and replacing the lists, or requesting page + 1 and
     * appending to them.
     */
    private boolean isRefresh = true;
    /**
     * Guard set before each request and cleared in the callbacks, so a refresh and a load-more
     * never overlap.
     */
    private boolean isLoading = false;
    /**
     * Set when a response returns fewer rows than count; onLoadMore then does nothing.
     */
    private boolean noMoreData = false;
    public int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        getPassedArguments();
        // banners and mHandler stay null without a banner mode, so onTouch, the handler and
        // onPageScrolled are only reachable through the banner pager.
        if (bannerMode != BANNER_MODE_NONE) {
            banners  = new ArrayList<>();
            mHandler = new BannerControlHandler();
        }
        result = new SenicListBean.Result();
        cacheUrl = getAcacheUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view gets no layout params from the
        // container.
        View rootView = inflater.inflate(R.layout.layout_pull_to_refresh_listview, null);
        pListView = (XListView) rootView.findViewById(R.id.list_view);
        pListView.setPullRefreshEnable(true);
        // Load-more starts disabled and is turned on only after a response returns a full page.
        pListView.setAutoLoadEnable(false);
        pListView.setPullLoadEnable(false);
        pListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        pListView.setXListViewListener(this);
        pListView.setDividerHeight(0);
        pListView.setHeaderDividersEnabled(false);
        pListView.setHeaderDividersEnabled(false);
        pListView.setOnItemClickListener(this);
        // Image loading pauses during scrolling and flinging to keep the list smooth.
        pListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        if (bannerMode != BANNER_MODE_NONE) {
            initBannner(inflater);
        }
        // The adapter is reused when the view is recreated, so it keeps pointing at the same
        // scenics list that the callbacks fill.
        if (adapter == null) {
            adapter = new RecommendBaseAdapter(getActivity(), scenics, imageLoader,type);
        }
        pListView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached rows are shown before the network refresh, so the list has content while the
        // request runs.
        loadDataFromCache();
        pListView.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // the banner rotation reposts itself every five seconds until removed here
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void getPassedArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            countryId = bundle.getInt(AREA_MODE_COUNTRY, DEFAULT_COUNTRY_ID);
            cityId = bundle.getInt(AREA_MODE_CITY, DEFAULT_CITY_ID);
            sortMode = bundle.getInt(SORT_MODE, SORT_MODE_DEFAULT);
            bannerMode = bundle.getInt(BANNER_MODE, BANNER_MODE_NONE);
            // Stored in the public type field, which the adapter receives and getRequestBean
            // compares with COME_FROM_NAVIGATE.
            type = bundle.getInt("type",0);

            LogUtil.i("测试type",type+"");
        }
    }

    private void initBannner(LayoutInflater inflater) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner, null);
        mViewPager = (MyViewPager) headView.findViewById(R.id.viewPager);
        mBannerAdapter = new BannerAdapter(getActivity(), banners, mViewPager);
        mViewPager.setAdapter(mBannerAdapter);
        LogUtil.i("设置Banner", "标记");
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);
        // The pager treats pages 1 to n as the n banners, with page 0 standing for the last banner
        // and page n + 1 for the first; with 3 banners, tapping page 0 opens banners[2], page 4
        // opens banners[0] and page 2 opens banners[1].
        mViewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int pos) {
                BannerBean bannerBean;
                if (pos == 0) {
                    bannerBean = banners.get(banners.size() - 1);
                }else if (pos > banners.size()) {
                    bannerBean = banners.get(0);
                }else {
                    bannerBean = banners.get(pos - 1);
                }
                // When a token exists it is URL-encoded and appended as an access_token query
                // parameter; if encoding throws, the raw token is appended instead.
                String accessToken = EncryptionManager.getAccessToken(getActivity());
                if (accessToken!=null&&!accessToken.equals("")){
                    try {
                        accessToken = URLEncoder.encode(accessToken, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    actionStart(getActivity(), bannerBean.getTitle(), bannerBean.getUrl()+"?access_token="+accessToken, bannerBean.getPic(), bannerBean.getTitle());
                }else {
                    actionStart(getActivity(), bannerBean.getTitle(), bannerBean.getUrl(), bannerBean.getPic(), bannerBean.getTitle());
                }
            }
        });
        // Replaces ViewPager's private scroller through reflection so that page changes animate
        // over 600 ms with acceleration; if any step throws, the pager keeps its default scroller.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = new FixedSpeedScroller(getActivity(), new AccelerateInterpolator());
            mScroller.setDuration(600);
            scrollerField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner pager becomes a list header, so row positions in onItemClick must subtract
        // the header count.
        pListView.addHeaderView(headView);
        // Auto-rotation starts only when the pager has more than one page, beginning at page 1,
        // the first real banner.
        if (mBannerAdapter.getCount() > 1) {
            mViewPager.setCurrentItem(1);
            switchBanner();
        }
    }

    /**
     * Opens WebActivity, passing the title twice: as the title and as the short note.
     */
    public void actionStart(Context context, String title, String url, String image_url, String short_note) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image_url);
        intent.putExtra("short_note", short_note);
        context.startActivity(intent);
    }

    private String getAcacheUrl() {

        SenicListRequestBean requestBean = new SenicListRequestBean();
        requestBean.setCountry_id(countryId);
        requestBean.setCity_id(cityId);
        requestBean.setRequest_type(sortMode);
        requestBean.setBanner(bannerMode);
        // Paging fields are left out so the key stays the same across refreshes and load-mores.
        return "http://api.example/api/scenic/list?" + requestBean.toParams();
    }

    private SenicListRequestBean getRequestBean() {
        SenicListRequestBean requestBean = new SenicListRequestBean();
        requestBean.setCountry_id(countryId);
        requestBean.setCity_id(cityId);
        requestBean.setRequest_type(sortMode);
        requestBean.setBanner(bannerMode);
        // Example: after a refresh page is 1, so the next load-more asks for page 2 and on success
        // page becomes 2.
        if (isRefresh) {
            requestBean.setPage(1);
        } else {
            requestBean.setPage(page + 1);
        }
        requestBean.setPage_size(count);
        if(type == COME_FROM_NAVIGATE){
            requestBean.setCate(1);
        }
        // Only hot sorting sends the app's package name, URL-encoded; if encoding throws, the
        // unencoded name is sent.
        if (sortMode == SORT_MODE_HOT) {
            String package_name = getActivity().getPackageName();
            try {
                package_name = URLEncoder.encode(package_name,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestBean.setPackage_name(package_name);
        }
        return requestBean;
    }

    private void switchBanner() {
        // Each CHANGE_BANNER message advances the pager once and schedules the next one five
        // seconds later.
        mHandler.sendEmptyMessageDelayed(CHANGE_BANNER, 5000);
    }

    private void loadDataFromCache() {
        ACache aCache = ACache.get(getActivity());
        if (TextUtils.isEmpty(cacheUrl))cacheUrl = getAcacheUrl();
        // Returns null when nothing is stored under this key, and the list then stays empty until
        // the network answers.
        SenicListBean.Result senicList = (SenicListBean.Result) aCache.getAsObject(cacheUrl);
        if (senicList != null){
            Log.i("henry","缓存中有数据");
            scenics.addAll(senicList.getScenics());
            adapter.notifyDataSetChanged();
            if (bannerMode != BANNER_MODE_NONE){
                banners.addAll(senicList.getBanners());
                mBannerAdapter.notifyDataSetChanged();
                // Same start position as after a refresh: page 1, the first real banner.
                mViewPager.setCurrentItem(1);
                switchBanner();
            }
        }
    }

    private void loadData() {
        Log.i("henry","发起网络请求");
        // isRefresh and page must already be set, because the bean's page number is fixed here.
        SenicListRequestBean senicList = getRequestBean();
        JsonAbsRequest<SenicListBean> request = new JsonAbsRequest<SenicListBean>(APICommons.URL_SCENIC_LIST, senicList) {
        };
        request.setHttpListener(new HttpListener<SenicListBean>() {
            @Override
            public void onStart(AbstractRequest<SenicListBean> request) {
                super.onStart(request);
            }
            @Override
            public void onSuccess(SenicListBean senicListBean, Response<SenicListBean> response) {
                super.onSuccess(senicListBean, response);
                LogUtil.i("banner数据",senicListBean.getResult().getBanners().toString());
                //判断服务器返回的数据项数是否达到请求数（每页数量）则屏蔽上拉加载事件
                if (senicListBean.getResult().getScenics().size()<count){
                    setNoMoreData(true);
                    pListView.setPullLoadEnable(false);
                }else {
                    setNoMoreData(false);
                    pListView.setPullLoadEnable(true);
                }

                // A refresh clears the lists and resets page to 1; a load-more keeps existing rows
                // and increments page.
                if (isRefresh) {
                    scenics.clear();
                    if (bannerMode != BANNER_MODE_NONE) {
                        banners.clear();
                        banners.addAll(senicListBean.getResult().getBanners());
                        mBannerAdapter.notifyDataSetChanged();
                        // Banners are replaced only on refresh, and rotation restarts from the
                        // first real banner.
                        mViewPager.setCurrentItem(1);
                        switchBanner();
                    }
                    page = 1;
                    pListView.stopRefresh();
                } else {
                    page++;
                    pListView.stopLoadMore();
                }

                scenics.addAll(senicListBean.getResult().getScenics());

                // The cached object holds every row loaded so far under the shared key, not just
                // this page.
                SenicListBean.Result result = new SenicListBean.Result();
                result.setBanners(banners);
                result.setScenics(scenics);
                // Without an attached activity the cache write and list update are skipped.
                if (getActivity() != null) {
                    // 86400 is passed as the save-time argument for this entry.
                    ACache.get(getActivity()).put(cacheUrl, result, 86400);
                    adapter.notifyDataSetChanged();
                    setIsLoading(false);
                    Log.i("henry","网络请求成功");
                }

            }

            @Override
            public void onFailure(HttpException e, Response<SenicListBean> response) {
                super.onFailure(e, response);
                // Both spinners are stopped because a failed request may have been either a
                // refresh or a load-more.
                pListView.stopRefresh();
                pListView.stopLoadMore();
                setIsLoading(false);
            }

            @Override
            public void onCancel(SenicListBean senicListBean, Response<SenicListBean> response) {
                super.onCancel(senicListBean, response);
                pListView.stopRefresh();
                pListView.stopLoadMore();
                setIsLoading(false);
            }

            @Override
            public void onLoading(AbstractRequest<SenicListBean> request, long total, long len) {
                super.onLoading(request, total, len);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger down cancels the pending rotation so the banner doesn't move under the user;
        // lifting or cancelling schedules it again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                switchBanner();
                LogUtil.i("发送了消息", "发送");
                break;
        }
        // Returning false leaves the touch to the ViewPager so manual swiping still works.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views (the banner pager and any headers the list adds), so
        // they are shifted back; with 2 headers, position 2 maps to scenics[0].
        int headCount = pListView.getHeaderViewsCount();
        // The bounds check ignores taps on headers or footers that fall outside the scenics list.
        if(scenics.size() > 0 &&
                position - headCount < scenics.size() && position - headCount >= 0){
            ScenicBean scenicBean = scenics.get(position - headCount);
            Intent intent;
            // Map type 1 opens the map screen with center coordinates derived by AMapUtil from the
            // stored values and the scenic's city and id; other types open the plane screen
            // without coordinates.
            if (scenicBean.getMap_type() == 1){
                intent = new Intent(getActivity(), MapNavigateActivity.class);
                intent.putExtra("center_lat", AMapUtil.decodeCoordinate(scenicBean.getLat(),scenicBean.getCity_id(),scenicBean.getId()));
                intent.putExtra("center_lng", AMapUtil.decodeCoordinate(scenicBean.getLng(),scenicBean.getCity_id(),scenicBean.getId()));
            } else {
                intent = new Intent(getActivity(), PlaneNavigateActivity.class);
            }
            intent.putExtra("scenic_id", scenics.get(position - headCount).getId());
            intent.putExtra("scenicImg", scenics.get(position - headCount).getIntro_pic_id());
            getActivity().startActivity(intent);
        }
    }

    private class BannerControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_BANNER:
                    // Clears any other queued rotation messages so that repeated switchBanner
                    // calls collapse into one chain.
                    mHandler.removeCallbacksAndMessages(null);
                    int count = mBannerAdapter.getCount();
                    // Rotation needs more than two pages; otherwise the chain stops here until a
                    // later call to switchBanner.
                    if (count>2) {
                        // Example: 5 pages (3 banners plus the two edge pages) on page 4 gives (4
                        // + 1) % 5 = 0, and onPageScrolled then jumps from page 0 to page 3.
                        int nextItem = (mViewPager.getCurrentItem() + 1) % (count);
                        mViewPager.setCurrentItem(nextItem, true);
                        LogUtil.i("Handler position == ", "" + mViewPager.getCurrentItem());
                        switchBanner();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Acts only once a scroll has fully settled on a page (offset 0) and there are at least
        // two banners.
        if (positionOffset == 0 && banners.size()>1) {
            // Landing on the edge page 0 jumps without animation to page n, the real last banner;
            // landing past n jumps to page 1, the real first banner, giving endless scrolling in
            // both directions.
            if (position < 1) {
                mViewPager.setCurrentItem(banners.size(), false);
                LogUtil.i("onPageSelected position == ", "" + mViewPager.getCurrentItem());
            } else if (position > banners.size()) {
                mViewPager.setCurrentItem(1, false);
                LogUtil.i("onPageSelected position == ", "" + mViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // A request is already running, so this pull is ended at once instead of starting a second
        // request.
        if (isLoading) {
            pListView.stopRefresh();
            return;
        }
        // Without a network connection a toast is shown and the refresh ends without requesting
        // anything.
        if (!NetUtils.isConnected(getActivity())){
            Toast.makeText(getActivity(),getResources().getString(R.string.network_unusable),Toast.LENGTH_SHORT).show();
            pListView.stopRefresh();
            return;
        }
        setIsRefresh(true);
        setIsLoading(true);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Skips silently while a request is in flight or after a short page has marked the end of
        // data.
        if (noMoreData || isLoading) return;
        setIsRefresh(false);
        setIsLoading(true);
        loadData();
    }
}
