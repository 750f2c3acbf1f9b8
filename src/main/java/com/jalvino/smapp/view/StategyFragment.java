/*
 * Loads a paged list of strategy entries for one country and city and shows it in a
 * pull-to-refresh list. onCreate reads the ids from the arguments and builds a cache key from
 * them. Once the activity exists, the cached list is shown and the list is asked to refresh.
 * onRefresh and onLoadMore set the isRefresh and isLoading flags, which getRequestBean and the
 * success callback use to pick the page and to replace or extend the list; the result is then
 * written back to the cache. Tapping a row opens WebActivity with that entry's details.
 */
package com.jalvino.smapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.StategyAdapter;
import com.jalvino.smapp.bean.request.ActivityListRequest;
import com.jalvino.smapp.bean.response.ActivityEntity;
import com.jalvino.smapp.bean.response.ActivityListResponse;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.widget.pullToRefresh.listView.XListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StategyFragment extends Fragment implements AdapterView.OnItemClickListener , XListView.IXListViewListener{

    public static final int DEFAULT_COUNTRY_ID = 0;
    public static final int DEFAULT_CITY_ID = 0;
    public static final String AREA_MODE_COUNTRY = "area_mode_country";
    public static final String AREA_MODE_CITY = "area_mode_city";

    /**
     * REQUEST_TYPE is the request type for the plain list, and COLLECT_STATEGY replaces it in
     * getRequestBean when the arguments carry type COME_FROM_COLLECT.
     */
    public static final int REQUEST_TYPE = 1;
    public static final int STATEGY= 5;
    public static final int COME_FROM_SEARCH = 110;
    public static final int COME_FROM_COLLECT = 111;
    public static final int COLLECT_STATEGY = 5;
    private ImageLoader imageLoader;
    private StategyAdapter stategyAdapter;
    private List<ActivityEntity> stategys;
    private int countryId = 0;
    private int cityId = 0;
    private String cacheUrl = "";
    /**
     * page is the number of pages now in the list, and count is both the page size sent with each
     * request and the threshold for detecting the last page.
     */
    private int page = 0;
    private int count = 10;
    /**
     * isRefresh chooses between reloading page 1 and fetching the next page, isLoading blocks
     * overlapping requests, and noMoreData stops load-more once a short page has arrived.
     */
    private boolean isRefresh = true;
    private boolean isLoading = false;
    private boolean noMoreData = false;
    private XListView pListView;
    private int type = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // Arguments must be read before getAcacheUrl, because the cache key is built from
        // countryId and cityId.
        getPassedArguments();
        stategys = new ArrayList<>();
        cacheUrl = getAcacheUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_pull_to_refresh_listview, null);
        pListView = (XListView) rootView.findViewById(R.id.list_view);
        pListView.setPullRefreshEnable(true);
        // Loading more stays off until a successful response returns a full page.
        pListView.setAutoLoadEnable(false);
        pListView.setPullLoadEnable(false);
        pListView.setDividerHeight(0);
        pListView.setOnItemClickListener(this);
        pListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,true,true));
        pListView.setXListViewListener(this);
        // The adapter and the stategys list outlive the view, so a recreated view keeps its rows
        // instead of starting empty.
        if (stategyAdapter == null) {
            stategyAdapter = new StategyAdapter(getActivity(), stategys, imageLoader);
        }
        pListView.setAdapter(stategyAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached rows fill the list before the refresh is requested; a successful refresh clears
        // them before adding the new page.
        loadDataFromCache();
        pListView.autoRefresh();
    }

    /**
     * 获取上一个Activity(SenicAndStategyActivity)传递过来的参数
     */
    public void getPassedArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            countryId = bundle.getInt(AREA_MODE_COUNTRY, DEFAULT_COUNTRY_ID);
            cityId = bundle.getInt(AREA_MODE_CITY, DEFAULT_CITY_ID);
            type = bundle.getInt("type",0);//获取跳转下个页面的目标
        }
    }

    /**
     * 获取缓存需要用的URL
     *
     * @return
     */
    private String getAcacheUrl() {
        // The cache key carries country, city and REQUEST_TYPE but no page, page size or access
        // token, so one cache entry holds the whole list for a country and city pair.
        ActivityListRequest requestBean = new ActivityListRequest();
        requestBean.setCountry_id(countryId);
        requestBean.setCity_id(cityId);
        requestBean.setType(REQUEST_TYPE);

        return "http://api.example/api/tips/list"+requestBean.toParams();
    }

    /**
     * 获取liteSuites网络请求需要的ActivityListRequest Bean对象
     *
     * @return
     */
    private ActivityListRequest getRequestBean() {
        // Unlike the cache key, the request carries the user's access token and a page number, and
        // it switches to COLLECT_STATEGY for the collect list.
        ActivityListRequest requestBean = new ActivityListRequest();
        requestBean.setCountry_id(countryId);
        requestBean.setCity_id(cityId);
        if(type == COME_FROM_COLLECT){
            requestBean.setType(COLLECT_STATEGY);
        }else{
            requestBean.setType(REQUEST_TYPE);
        }
        requestBean.setAccess_token(EncryptionManager.getAccessToken(getActivity()));
        // A refresh always asks for page 1, and a load-more asks for page + 1, so after two
        // successful pages it requests page 3.
        if (isRefresh) {
            requestBean.setPage(1);
        } else {
            requestBean.setPage(page + 1);
        }
        requestBean.setPage_size(count);

        return requestBean;
    }

    /**
     * 从缓存中加载数据
     */
    private void loadDataFromCache() {

        ACache aCache = ACache.get(getActivity());

        // cacheUrl is already set in onCreate, and this check only rebuilds it if it is empty.
        if (TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = getAcacheUrl();
        }

        // The local list shadows the field, hence this.stategys below; a null result leaves the
        // list unchanged.
        List<ActivityEntity> stategys = (List<ActivityEntity>) aCache.getAsObject(cacheUrl);

        if (stategys != null) {
            Log.i("dev","缓存中有数据");
            this.stategys.addAll(stategys);
            stategyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    private void loadData() {
        String baseUrl;
        // The collect list has its own endpoint, and every other type uses the tips list under the
        // new API host.
        if(type == COME_FROM_COLLECT){
            baseUrl = APICommons.URL_COLLECT_LIST;
        }else{
            baseUrl = APICommons.API_HOST_NEW + APICommons.URL_TIP_LIST;
        }
        Log.i("dev","发起网络请求");
        final ActivityListRequest requestBean = getRequestBean();

        JsonAbsRequest<ActivityListResponse> request = new JsonAbsRequest<ActivityListResponse>(baseUrl,requestBean) {
        };
        request.setHttpListener(new HttpListener<ActivityListResponse>() {

            @Override
            public void onStart(AbstractRequest<ActivityListResponse> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(ActivityListResponse listResponse, Response<ActivityListResponse> response) {
                super.onSuccess(listResponse, response);
                // A page shorter than count marks the end: with count 10, a page of 4 rows sets
                // noMoreData and turns load-more off, while a full page of 10 turns it back on.
                if (listResponse.getResult() != null && listResponse.getResult().size() < count) {
                    setNoMoreData(true);
                   pListView.setPullLoadEnable(false);
                } else {
                    setNoMoreData(false);
                    pListView.setPullLoadEnable(true);
                }

                // A refresh drops the old rows, cached ones included, and resets page to 1, while
                // a load-more only advances page, so page keeps matching the pages in the list.
                if (isRefresh) {
                    stategys.clear();
                    page = 1;
                    pListView.stopRefresh();
                } else {
                    page++;
                    pListView.stopLoadMore();
                }

                if (listResponse.getResult() != null) {
                    stategys.addAll(listResponse.getResult());
                }
                // 缓存一天
                ACache.get(getActivity()).put(cacheUrl, (ArrayList<ActivityEntity>) stategys,86400);
                stategyAdapter.notifyDataSetChanged();
                setIsLoading(false);
                Log.i("dev","网络请求成功");
            }

            @Override
            public void onFailure(HttpException e, Response<ActivityListResponse> response) {
                // On failure or cancel, page and the list stay unchanged, so the next load-more
                // asks for the same page again; both indicators are stopped because either kind of
                // request may have been running.
                super.onFailure(e, response);
                Log.i("dev","网络请求失败："+e.toString());
                pListView.stopRefresh();
                pListView.stopLoadMore();
                setIsLoading(false);
            }

            @Override
            public void onCancel(ActivityListResponse listResponse, Response<ActivityListResponse> response) {
                super.onCancel(listResponse, response);
                pListView.stopRefresh();
                pListView.stopLoadMore();
                setIsLoading(false);
            }

            @Override
            public void onLoading(AbstractRequest<ActivityListResponse> request, long total, long len) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityEntity entity = (ActivityEntity) view.findViewById(R.id.iv_stategy_bg).getTag();
        // The entity comes from the tag on the row's iv_stategy_bg view, not from the position, so
        // that tag must hold an ActivityEntity; rows always open with type STATEGY (5).
        actionStart(getActivity(),entity.getName(),entity.getPage_url(),entity.getMain_pic(),entity.getAbout(),STATEGY,entity.getIs_fav(),entity.getId());
    }

    /**
     * Only type 112 appends the URL-encoded access token as an access_token query parameter, and
     * only when the token is non-empty; for every type all arguments are forwarded to WebActivity
     * as extras.
     */
    public void actionStart(Context context, String title, String url, String image_url, String short_note,int type,String isfav,String id) {
        if(type == 112){
            String accessToken = EncryptionManager.getAccessToken(getActivity());
            if(accessToken != null && !accessToken.equals("")){
                try {
                    // If encoding throws, the exception is logged and the token is appended
                    // unencoded.
                    accessToken = URLEncoder.encode(accessToken,"UTF-8");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                url += "?access_token=" + accessToken;
            }
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image_url);
        intent.putExtra("short_note", short_note);
        intent.putExtra("type",type);
        intent.putExtra("isfav",isfav);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A refresh requested while another request runs is dropped and its indicator stopped, so
        // at most one request is in flight.
        if (isLoading) {
            pListView.stopRefresh();
        } else {
            setIsRefresh(true);
            setIsLoading(true);
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored after a short page and while a request runs; a later refresh that
        // returns a full page clears noMoreData again.
        if (!noMoreData) {
            if (!isLoading) {
                setIsRefresh(false);
                setIsLoading(true);
                loadData();
            }
        }
    }
}
