/*
 * Shows a paged, pull-to-refresh list of activity entries fetched from the server and opens the
 * tapped entry in WebActivity. onCreate builds the cache key, wires the XListView and fires the
 * first loadData. onRefresh and onLoadMore set isRefresh and isLoading, then call loadData again.
 * getRequestBean reads isRefresh and page to choose which page to ask for. The async success
 * callback updates page, mList, the load-more switch and the cache before clearing isLoading.
 * isLoading blocks a second request while one is in flight, and noMoreData stops load-more after a
 * short page.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.CommonAdapter;
import com.jalvino.smapp.adapter.ViewHolder;
import com.jalvino.smapp.bean.request.ActivityListRequest;
import com.jalvino.smapp.bean.response.ActivityEntity;
import com.jalvino.smapp.bean.response.ActivityListResponse;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.widget.pullToRefresh.listView.XListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;

public class ActivityList extends AppCompatActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener{
    private ImageView mBackIv;
    private TextView mTitle;
    private List<ActivityEntity> mList;
    private CommonAdapter<ActivityEntity> mAdapter;
    private XListView mListView;
    /**
     * True while the pending request is a pull-to-refresh; it makes getRequestBean ask for page 1
     * and makes onSuccess replace rows instead of appending them.
     */
    private boolean isRefresh;
    private boolean isLoading;
    private boolean noMoreData;
    /**
     * Number of pages already merged into mList; it is 0 before the first response arrives.
     */
    private int page = 0;
    private ActivityEntity entity;
    /**
     * Page size sent with every request, and also the threshold in onSuccess that decides whether
     * more pages exist.
     */
    private int count = 10;
    private Context mContext;
    private static final int TYPE = 2;
    /**
     * Key under which the merged list is written to ACache; it is built once in onCreate from a
     * request that carries only the type.
     */
    private String cacheUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mContext = this;
        cacheUrl = getAcacheUrl();
        initView();
        // The first load runs with isRefresh still false, so it asks for page 0+1 = 1, and the
        // append branch then moves page to 1.
        loadData();

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.activity_list);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mList = new ArrayList<>();
        mListView = (XListView) findViewById(R.id.lv_ptr);
        mAdapter = new CommonAdapter<ActivityEntity>(mContext,mList,R.layout.item_activity_list) {
            @Override
            public void convertView(ViewHolder viewHolder, ActivityEntity item, int position) {
                // Reads the picture URL from mList by position; since the adapter was given mList,
                // this is the same entry as item.
                viewHolder.loadImageView(R.id.iv_activity,mList.get(position).getMain_pic());
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
    }

    private String getAcacheUrl(){
        ActivityListRequest requestBean = new ActivityListRequest(TYPE);
        return "http://api.example/api/scenic/list?"+requestBean.toParams();
    }


    private ActivityListRequest getRequestBean(){
        ActivityListRequest requestBean = new ActivityListRequest();
        requestBean.setType(TYPE);
        // A refresh always restarts at page 1; otherwise the next page follows the last one
        // loaded, so after 2 pages the request asks for page 3.
        if (isRefresh){
            requestBean.setPage(1);
        }else {
            requestBean.setPage(page+1);
        }
        requestBean.setPage_size(count);
        return requestBean;
    }
    private void loadData() {
        String url = APICommons.API_HOST_NEW + APICommons.URL_TIP_LIST;
        ActivityListRequest bean = getRequestBean();
        JsonAbsRequest<ActivityListResponse> request = new JsonAbsRequest<ActivityListResponse>(
                url,bean) {
        };
        request.setHttpListener(new HttpListener<ActivityListResponse>() {
            @Override
            public void onSuccess(ActivityListResponse activityListResponse, Response<ActivityListResponse> response) {
                super.onSuccess(activityListResponse, response);
                LogUtil.i("活动列表返回的数据",activityListResponse.toString());
                // A short page (for example 7 of 10) means there are no further pages. A full page
                // turns load-more on.
                if (activityListResponse.getResult().size() < count){
                    setNoMoreData(true);
                    mListView.setPullLoadEnable(false);
                }else {
                    setNoMoreData(false);
                    mListView.setPullLoadEnable(true);
                }
                // A refresh discards the old rows and resets page to 1, while load-more keeps them
                // and advances page by one; each path stops only its own indicator.
                if(isRefresh){
                    mList.clear();
                    page = 1;
                    mListView.stopRefresh();
                } else {
                    page ++;
                    mListView.stopLoadMore();
                }

                mList.addAll(activityListResponse.getResult());
                // A fresh ArrayList copy of the whole merged list is cached, not just the page
                // that arrived.
                List<ActivityEntity> result = new ArrayList<ActivityEntity>();
                result.clear();
                result.addAll(mList);
                // cache the list for one day (seconds)
                ACache.get(mContext).put(cacheUrl,(ArrayList<?>)result, 86400);
                mAdapter.notifyDataSetChanged();
                // isLoading is cleared only after the list and adapter are updated, which lets the
                // next refresh or load-more start.
                setIsLoading(false);
            }

            @Override
            public void onFailure(HttpException e, Response<ActivityListResponse> response) {
                super.onFailure(e, response);
                // Both indicators are stopped because the failure may follow either kind of
                // request; page and mList are left as they were.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                setIsLoading(false);
                ToastUtil.showShortToast(ActivityList.this,R.string.network_unusable);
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
        // The clicked position is offset by one before indexing mList, so position 1 maps to the
        // first entity.
        entity = mList.get(position-1);
        actionStart(mContext,entity.getName(),entity.getPage_url(),entity.getMain_pic(),entity.getAbout());
    }
    /**
     * Packs the entry's name, page URL, picture and about text into extras under the keys title,
     * url, image_url and short_note, then starts WebActivity from the given context.
     */
    public void actionStart(Context context,String title,String url,String image_url,String short_note){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("image_url",image_url);
        intent.putExtra("short_note",short_note);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A pull during an active request only dismisses the refresh indicator, and no second
        // request is sent.
        if (isLoading){
            mListView.stopRefresh();
        }else {
            setIsRefresh(true);
            setIsLoading(true);
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored after a short page or while a request is pending.
        if (!noMoreData && !isLoading){
            setIsRefresh(false);
            setIsLoading(true);
            loadData();
        }
    }
}
