/*
 * Shows cities on two pager pages: those whose country name is "中国" or missing, and all others,
 * each grouped under the sorted upper-case first letters of their pinyin. onCreate builds the
 * views and calls loadData, which fetches the full city list. Typing a key and pressing send or
 * Enter calls searchCityData, which asks the same URL with that key. Both requests show the
 * progress dialog and pass a response whose error code is "1" to initUI, which rebuilds the titles
 * and groups, hands them to the two WeatherCityList pages and then dismisses the dialog. Error
 * codes and network failures show a toast and dismiss the dialog instead.
 */
package com.jalvino.smapp.view.discover;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.TabFragmentAdapter;
import com.jalvino.smapp.bean.request.SearchCityRequest;
import com.jalvino.smapp.bean.response.AllCityResponse;
import com.jalvino.smapp.bean.response.CityEntity;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchCityActivity extends AppCompatActivity{
    private List<Fragment> mFragmentList;
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<String> mTitleList;
    private TabLayout mTabLayout;
    private AutoCompleteTextView mAutoTv;
    private Context mContext;
    private DialogUtil mDialog;

    /**
     * First page; initUI gives it chinaTitles and chinaContents.
     */
    private WeatherCityList homeCityFragment;

    /**
     * Sorted, distinct upper-case initials for results whose country name is "中国" or null;
     * chinaContents holds one group per title at the same index. These same list objects are
     * cleared and refilled on every successful response.
     */
    private List<String> chinaTitles = new ArrayList<>();
    private List<List<CityEntity>> chinaContents = new ArrayList<>();

    /**
     * Same title-to-group pairing as the china lists, for results with any other non-null country
     * name.
     */
    private List<String> foreignTitles = new ArrayList<>();
    private List<List<CityEntity>> foreignContents = new ArrayList<>();

    /**
     * Second page; initUI gives it foreignTitles and foreignContents.
     */
    private WeatherCityList foreignCityFragment;
    /**
     * Used by both the full load and the keyed search; only the request's second argument differs.
     */
    private String mUrl = APICommons.URL_GET_ALL_CITY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        mContext = this;
        mDialog = new DialogUtil(mContext);
        // Runs before loadData because the response handler writes into the fragments that
        // initView creates.
        initView();
        loadData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mAutoTv = (AutoCompleteTextView) findViewById(R.id.autotext);
        mAutoTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the action; other editor actions fall through to default
                // handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchKey = mAutoTv.getText().toString().trim();
                    // A blank or whitespace-only entry sends no request, but the action still
                    // counts as handled.
                    if (!searchKey.equals("")) {
                        searchCityData(searchKey);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Page order fixes tab order: index 0 is the home list and index 1 the foreign list.
        mFragmentList = new ArrayList<>();
        homeCityFragment = new WeatherCityList();
        foreignCityFragment = new WeatherCityList();
        mFragmentList.add(homeCityFragment);
        mFragmentList.add(foreignCityFragment);

        mTitleList = new ArrayList<>();
        mTitleList.add("境内");
        mTitleList.add("境外");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (mTitleList != null && mTitleList.size() > 0) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        }

        mAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager removes the tabs added above and rebuilds them from the pager's
        // adapter, keeping tab selection and page swipes in step.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    private void loadData() {
        // The dialog stays up until initUI finishes or one of the error branches below dismisses
        // it.
        mDialog.show();
        // The empty anonymous body makes a subclass whose generic superclass names
        // AllCityResponse, a type argument that reflection can read at runtime.
        JsonAbsRequest<AllCityResponse> request = new JsonAbsRequest<AllCityResponse>(mUrl) {
        };
        request.setHttpListener(new HttpListener<AllCityResponse>() {
            @Override
            public void onSuccess(AllCityResponse allCityResponse, Response<AllCityResponse> response) {
                super.onSuccess(allCityResponse, response);
                LogUtil.i("获取全部城市数据", allCityResponse.toString());

                // Only an error code of "1" counts as success; any other code shows the server's
                // message.
                if (allCityResponse.getErrorCode().equals("1")) {
                    initUI(allCityResponse);
                } else {
                    ToastUtil.showShortToast(mContext, allCityResponse.getErrorMsg());
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<AllCityResponse> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(SearchCityActivity.this, R.string.network_unusable);
                mDialog.dismiss();
            }
        });
        // Returns at once; the listener above receives the result or the failure.
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    private void searchCityData(String key) {
        mDialog.show();
        // Same URL and handling as loadData, with a SearchCityRequest built from the key as the
        // second argument; its result replaces whatever either request showed before.
        JsonAbsRequest<AllCityResponse> jsonAbsRequest = new JsonAbsRequest<AllCityResponse>(mUrl, new SearchCityRequest(key)) {
        };
        jsonAbsRequest.setHttpListener(new HttpListener<AllCityResponse>() {
            @Override
            public void onSuccess(AllCityResponse allCityResponse, Response<AllCityResponse> response) {
                super.onSuccess(allCityResponse, response);
                LogUtil.i("获取搜索城市数据", allCityResponse.toString());

                if (allCityResponse.getErrorCode().equals("1")) {
                    initUI(allCityResponse);
                } else {
                    ToastUtil.showShortToast(mContext, allCityResponse.getErrorMsg());
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<AllCityResponse> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(SearchCityActivity.this, R.string.network_unusable);
                mDialog.dismiss();
            }
        });
        LiteHttpUtils.getInstance().executeAsync(jsonAbsRequest);
    }

    /**
     * Builds the index in two passes. First it collects and sorts the distinct initials for each
     * side. Then, for each initial, it scans every result and moves the matching cities into one
     * group. Matched cities and cities with blank pinyin are removed from the response's own
     * lists, so each city lands in at most one group and later titles scan fewer items. Example:
     * domestic pinyins "beijing", "Shanghai" and " baoding" give titles [B, S] and groups
     * [[beijing, baoding], [Shanghai]].
     */
    private void initUI(AllCityResponse allCityResponse) {
        if (allCityResponse.getErrorCode().equals("1")) {

            chinaTitles.clear();
            foreignTitles.clear();

            chinaContents.clear();
            foreignContents.clear();

            int size = allCityResponse.getResult().size();
            int childsize ;
            List<AllCityResponse.Result> results = allCityResponse.getResult();

            // A null country name falls to the else branch, so such results count as domestic, the
            // same as in the grouping pass below.
            for (int i = 0; i < size; i++) {
                List<CityEntity> citys = results.get(i).getCitys();
                if (citys != null) {
                    childsize = citys.size();
                }else {
                    childsize = 0;
                }
                String countryName = results.get(i).getCountry_name();
                if (countryName != null && !countryName.equals("中国")) {
                    for (int j = 0; j < childsize; j++) {
                        // Pinyin is trimmed before its first character is taken, so leading spaces
                        // can't yield a blank title; null or blank pinyin adds no title.
                        String pinyin = citys.get(j).getPingyin() == null ? null : citys.get(j).getPingyin().trim();
                        if (pinyin != null && !pinyin.equals("")) {
                            String initial = pinyin.substring(0, 1);
                            // The contains check keeps titles distinct, since many cities share an
                            // initial.
                            if (!foreignTitles.contains(initial.toUpperCase())) {
                                foreignTitles.add(initial.toUpperCase());
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < childsize; j++) {
                        String pinyin = citys.get(j).getPingyin() == null ? null : citys.get(j).getPingyin().trim();
                        if (pinyin != null && !pinyin.equals("")) {
                            String initial = pinyin.substring(0, 1);
                            if(!chinaTitles.contains(initial.toUpperCase()))
                            chinaTitles.add(initial.toUpperCase());
                        }
                    }
                }
            }
            // Groups are built in title order below, so after sorting chinaContents[i] matches
            // chinaTitles[i] and foreignContents[i] matches foreignTitles[i].
            Collections.sort(chinaTitles);
            Collections.sort(foreignTitles);

            for (int ct = 0;ct<chinaTitles.size();ct++){
                List<CityEntity> group = new ArrayList<>();
                String title = chinaTitles.get(ct);

                for (int j = 0;j<size;j++){
                    String name = results.get(j).getCountry_name();
                    if (name != null&&!name.equals("中国")){
                        continue;
                    }else {
                        List<CityEntity> cityEntities = results.get(j).getCitys();
                        // cities already grouped under earlier titles are removed, so the list may be empty
                        if (cityEntities == null || cityEntities.size() == 0){
                            continue;
                        }
                        Iterator<CityEntity> chk_it = cityEntities.iterator();
                        while (chk_it.hasNext()){
                            CityEntity commonCity =chk_it.next();
                            String pinyin = commonCity.getPingyin() == null ? null : commonCity.getPingyin().trim();
                            // Blank-pinyin cities are dropped now, since no title can match them.
                            if (pinyin == null || pinyin.equals("")){
                                chk_it.remove();
                                continue;
                            }
                            String initial = pinyin.substring(0,1);
                            // Comparing the upper-cased initial with the upper-case title puts "b"
                            // and "B" in one group.
                            if (initial.toUpperCase().equals(title)){
                               group.add(commonCity);
                                chk_it.remove();
                            }
                        }

                    }
                }
                // Added once per title, so both lists keep the same length and order.
                chinaContents.add(group);

            }

            // Same pass for foreign results; here a null country name is skipped, matching the
            // first loop.
            for (int r = 0;r<foreignTitles.size();r++){
                List<CityEntity> group = new ArrayList<>();
                String title = foreignTitles.get(r);
                for (int g = 0 ;g<size;g++){
                    String name = results.get(g).getCountry_name();
                    if (name == null|| name.equals("中国")){
                        continue;
                    }else {
                        List<CityEntity> cityEntities = results.get(g).getCitys();
                        if (cityEntities == null || cityEntities.size() == 0){
                            continue;
                        }
                        Iterator<CityEntity> chk_it = cityEntities.iterator();
                        while (chk_it.hasNext()){
                            CityEntity foreignCity = chk_it.next();
                            String pinyin = foreignCity.getPingyin() == null ? null : foreignCity.getPingyin().trim();
                            if (pinyin == null || pinyin.equals("")){
                                chk_it.remove();
                                continue;
                            }
                            String initial = pinyin.substring(0,1);
                            if (initial.toUpperCase().equals(title)){
                                group.add(foreignCity);
                                chk_it.remove();
                            }
                        }
                    }
                }
                foreignContents.add(group);

            }


            LogUtil.i("chinaContents的内容",chinaContents.toString());

            LogUtil.i("foreignContents的内容",foreignContents.toString());

            // Each page gets its titles with the matching groups; the dialog closes only after
            // both are set.
            foreignCityFragment.setArgument( foreignTitles,foreignContents);

            homeCityFragment.setArgument(chinaTitles, chinaContents);
            mDialog.dismiss();

        }
    }
}
