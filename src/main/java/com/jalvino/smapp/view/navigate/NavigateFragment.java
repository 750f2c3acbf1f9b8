/*
 * Shows a pull-to-refresh list of countries and opens a country's detail screen when a row is
 * tapped. When the activity is created, any country list stored in ACache is shown first, and then
 * a network request is sent whose result replaces the list and is written back to the cache.
 * viableCountries is the single backing list shared by the cache loader, the network callback and
 * IAdapter. The isLoading flag is cleared at every end of a request, so a pull gesture during a
 * running request only closes the refresh header.
 */
package com.jalvino.smapp.view.navigate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.SingleCountryBean;
import com.jalvino.smapp.bean.response.ViableCountryBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.commons.Commons;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.view.BaseFragment;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.widget.pullToRefresh.listView.XListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NavigateFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Only pull-to-refresh is turned on; loading more at the bottom is disabled, which is why
     * onLoadMore is empty.
     */
    private XListView pListView;
    private IAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Always replaced whole, by clear then addAll, followed by notifyDataSetChanged, so the
     * adapter never shows a mix of cached and fresh rows.
     */
    private List<SingleCountryBean> viableCountries = new ArrayList<>();
    /**
     * Both aCache and url are assigned in loadDatafromCache and read again in the success callback
     * of loadData, so that method must run first.
     */
    private ACache aCache;
    private String url;
    /**
     * Set to true only in onRefresh and set back to false by every outcome of loadData: offline,
     * success, failure and cancel.
     */
    private boolean isLoading = false;        // 判断是否正在加载数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // Sets placeholder images for a missing URL, a failed load and a load in progress, a 1400
        // ms fade-in, and caching in both memory and disk for the row images.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.bg_load_failed_rectangle)
                .showImageOnFail(R.mipmap.bg_load_failed_rectangle)
                .showImageOnLoading(R.mipmap.bg_loading_rectangle)
                .displayer(new FadeInBitmapDisplayer(1400))
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_pull_to_refresh_listview, null);
        pListView = (XListView) rootView.findViewById(R.id.list_view);
        pListView.setPullRefreshEnable(true);
        pListView.setPullLoadEnable(false);
        pListView.setAutoLoadEnable(false);
        pListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        pListView.setXListViewListener(this);
        pListView.setDividerHeight(0);
        pListView.setHeaderDividersEnabled(false);
        pListView.setOnItemClickListener(this);
        // The two true flags pause image loading while the list is scrolled and while it flings,
        // then resume it when scrolling stops.
        pListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        adapter = new IAdapter();
        pListView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read before the request so stored rows appear at once; this order also sets
        // aCache and url before onSuccess can use them.
        loadDatafromCache();
        loadData();
    }

    /**
     * 首先加载缓存数据
     */
    private void loadDatafromCache() {
        url = "http://api.guideapp.example/api/area/countrys?test=1";

        aCache = ACache.get(getActivity());
        // getAsObject gives null when nothing is stored under url, and the list is then left
        // unchanged; the cast matches the ArrayList written by onSuccess.
        ArrayList<SingleCountryBean> countries = (ArrayList<SingleCountryBean>) aCache.getAsObject(url);
        if (countries != null) {
            Log.i("dev", "数据来自缓存");
            viableCountries.clear();
            viableCountries.addAll(countries);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // With no connection, the request is skipped, the refresh header is closed and the flag is
        // cleared, so a later pull can try again.
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_unusable), Toast.LENGTH_SHORT).show();
            pListView.stopRefresh();
            setIsLoading(false);
            return;
        }
        Log.i("dev", "数据来自网络");
        String needTestData = "";
        // The empty braces create an anonymous subclass, so ViableCountryBean remains recorded as
        // the generic superclass type argument at runtime.
        final JsonAbsRequest<ViableCountryBean> request = new JsonAbsRequest<ViableCountryBean>(APICommons.URL_VIABLE_CONNTRY + needTestData) {
        };
        request.setHttpListener(new HttpListener<ViableCountryBean>() {

            @Override
            public void onStart(AbstractRequest<ViableCountryBean> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(ViableCountryBean viableCountryBean, Response<ViableCountryBean> response) {
                super.onSuccess(viableCountryBean, response);
                // The result is kept for JSON_CACHE_TIME, three hours. It is stored under url, so
                // the next start can read it back in loadDatafromCache.
                aCache.put(url, (ArrayList<SingleCountryBean>) viableCountryBean.getResult(), Commons.JSON_CACHE_TIME);
                viableCountries.clear();
                // The response list replaces any rows that came from the cache.
                viableCountries.addAll(viableCountryBean.getResult());
                adapter.notifyDataSetChanged();
                LogUtil.i("dev", "网络请求成功");
                pListView.stopRefresh();
                setIsLoading(false);
            }

            @Override
            public void onFailure(HttpException e, Response<ViableCountryBean> response) {
                super.onFailure(e, response);
                LogUtil.i("dev", "网络请求失败：" + e.toString());
                // On failure the list is left as it was, so cached or earlier rows stay on screen.
                pListView.stopRefresh();
                setIsLoading(false);
            }

            @Override
            public void onCancel(ViableCountryBean viableCountryBean, Response<ViableCountryBean> response) {
                super.onCancel(viableCountryBean, response);
                pListView.stopRefresh();
                setIsLoading(false);
            }

            @Override
            public void onLoading(AbstractRequest<ViableCountryBean> request, long total, long len) {
                super.onLoading(request, total, len);
            }

        });
        // Returns at once; the listener methods above run when the request ends.
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions include header views, so the header count is subtracted; with one header,
        // position 1 maps to index 0 and position 0 (the header) is ignored.
        if (viableCountries.size() > 0 && position - pListView.getHeaderViewsCount() >= 0 && position - pListView.getHeaderViewsCount() < viableCountries.size()) {
            SingleCountryBean item = viableCountries.get(position - pListView.getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), SenicAndStategyActiviy.class);
            // The detail activity receives the country id under "area_mode_country" and its name
            // under "country_name".
            intent.putExtra("area_mode_country", item.getId());
            intent.putExtra("country_name", item.getName());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // If a request is already running, no second one is started; only the pulled header is
        // closed.
        if (isLoading) {
            pListView.stopRefresh();
        } else {
            setIsLoading(true);
            loadData();
        }
    }

    @Override
    public void onLoadMore() {

    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Reads viableCountries directly, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class IAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return viableCountries.size();
        }

        @Override
        public Object getItem(int position) {
            return viableCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the bean's hashCode, not its position.
            return viableCountries.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view exists; the holder kept in the tag
            // saves repeated findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.viable_country_item, null);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_country_bg);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_country_name_zh);
                viewHolder.enName = (TextView) convertView.findViewById(R.id.tv_country_name_en);
                viewHolder.audioScenicNum = (TextView) convertView.findViewById(R.id.tv_audio_scenic_num);
                viewHolder.stategyNum = (TextView) convertView.findViewById(R.id.tv_stategy_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SingleCountryBean singleCountryBean = viableCountries.get(position);
            viewHolder.audioScenicNum.setText(singleCountryBean.getAudio_count());
            viewHolder.stategyNum.setText(singleCountryBean.getStrategy_count());
            // Loads asynchronously and shows the placeholders from options until the image arrives
            // or fails.
            imageLoader.displayImage(singleCountryBean.getPic_url(), viewHolder.iv, options);
            viewHolder.tv.setText(singleCountryBean.getName());
            viewHolder.enName.setText(singleCountryBean.getEn_name());
            return convertView;
        }

        class ViewHolder {
            public ImageView iv;
            public TextView tv;
            public TextView enName;
            public TextView audioScenicNum;
            public TextView stategyNum;
        }
    }
}
