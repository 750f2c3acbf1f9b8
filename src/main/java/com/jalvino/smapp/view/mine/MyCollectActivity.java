/*
 * Shows the user's collected scenic spots and strategies in two tabs. onCreate builds both
 * fragments and finds the views, then fires two asynchronous requests to the same collect-list
 * URL, one for each collect type. Through loadCount, whichever response arrives first stores its
 * result, and the second one builds the screen from both. If both results are null an empty page
 * is shown; otherwise the two results go to the fragments as arguments and the pager and tabs are
 * set up. A failed request is treated as an empty response, so the pair still completes.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.MyCollectRequest;
import com.jalvino.smapp.bean.response.ActivityListResponse;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.bean.response.SenicListBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.view.discover.SearchScenicListFragment;
import com.jalvino.smapp.view.discover.SearchStategyFragment;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import java.io.Serializable;

public class MyCollectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab titles in pager order. Its length, two, is the page count, matching the two fragments
     * that getItem returns.
     */
    public static final int[] TITLES_RESOURCE = new int[]{
            R.string.tab_indicator_scenic,
            R.string.tab_indicator_stategy
    };
    private LoginAccountInfo info;
    private String access_token;
    private String mUrl = APICommons.URL_COLLECT_LIST;
    private Context mContext;
    /**
     * These paging values go only into the scenic request; the strategy request is built without
     * them.
     */
    private String page_size = "30";
    private String page = "1";
    // becomes 1 once the first of the two collect lists has arrived
    private int loadCount = 0;
    private LinearLayout mNothingRl,mResultLl;
    /**
     * These match the type strings "1" and "5" that the two load methods send as literals.
     */
    public static final int TYPE_SECIC = 1;
    public static final int TYPE_COLLECT = 5;
    private RelativeLayout mRelativeLayout;
    private TextView mTitle;
    private ImageView mBackIv;
    private TextView mRightTv;
    private ViewPager vp;
    private TabLayout tabLayout;
    private SearchScenicListFragment scenicListFragment;
    private SearchStategyFragment searchStategyFragment;
    /**
     * Holds the scenic result when it arrives first, for the strategy callback to read.
     */
    private SenicListBean senicListBean;
    /**
     * Holds the strategy result when it arrives first, for the scenic callback to read.
     */
    private ActivityListResponse activityListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // New on every start: after a restore the pager shows the restored pages it finds by tag.
        scenicListFragment = new SearchScenicListFragment();
        searchStategyFragment = new SearchStategyFragment();

        initView();
        loadSenicData();
        loadStategyData();
    }

    private void initView() {
        mContext = this;
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.my_collect);
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mResultLl = (LinearLayout) findViewById(R.id.ll_result);
        mNothingRl = (LinearLayout) findViewById(R.id.rl_nothing);
        // Read once here. initView must run before the two loads, because both requests send this
        // token.
        access_token = EncryptionManager.getAccessToken(mContext);

        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.table_layout);

        // Fixed mode shows both tabs at once without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    private void loadSenicData() {
        // Type "1" requests the scenic list, page 1 with 30 items per page.
        MyCollectRequest bean = new MyCollectRequest(access_token,"1",page,page_size);
        JsonAbsRequest<SenicListBean> request =
                new JsonAbsRequest<SenicListBean>(mUrl,bean){

                };
        request.setHttpListener(new HttpListener<SenicListBean>() {
            @Override
            public void onSuccess(SenicListBean senicListBean, Response<SenicListBean> response) {
                super.onSuccess(senicListBean, response);
                LogUtil.i("收藏的景点",senicListBean.toString());
                // Second arrival: the strategy list is already in activityListResponse, so both
                // can be shown. This branch does not store senicListBean in the field.
                if(loadCount == 1) {
                    // The empty page appears only when both results are null; one non-null list is
                    // enough to build the tabs.
                    if(senicListBean.getResult() == null && activityListResponse.getResult() == null){
                        mNothingRl.setVisibility(View.VISIBLE);
                        mResultLl.setVisibility(View.GONE);
                    }else {
                        mNothingRl.setVisibility(View.INVISIBLE);
                        mResultLl.setVisibility(View.VISIBLE);

                        Bundle bundleSenic = new Bundle();
                        bundleSenic.putSerializable("coscenic", senicListBean);
                        // Arguments are set before the adapter is installed, so before the pager
                        // adds the fragments.
                        scenicListFragment.setArguments(bundleSenic);
                        Bundle bundleStategy = new Bundle();
                        // The whole scenic bean is passed, but only the result of the strategy
                        // response, cast to Serializable.
                        bundleStategy.putSerializable("costategy", (Serializable) activityListResponse.getResult());
                        searchStategyFragment.setArguments(bundleStategy);

                        // setupWithViewPager takes the tab titles from the adapter's getPageTitle.
                        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                        tabLayout.setupWithViewPager(vp);
                    }
                }else {
                    // First arrival: keep the bean for the strategy callback and count one list as
                    // loaded.
                    MyCollectActivity.this.senicListBean = senicListBean;
                    loadCount++;
                }
            }

            @Override
            public void onFailure(HttpException e, Response<SenicListBean> response) {
                super.onFailure(e, response);
                // a failed list counts as an empty one, so the other list still shows
                onSuccess(new SenicListBean(), response);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    private void loadStategyData() {
        // Type "5" requests the strategy list, with no paging values.
        MyCollectRequest bean = new MyCollectRequest(access_token,"5");
        JsonAbsRequest<ActivityListResponse> request =
                new JsonAbsRequest<ActivityListResponse>(mUrl,bean){

                };
        request.setHttpListener(new HttpListener<ActivityListResponse>() {
            @Override
            public void onSuccess(ActivityListResponse stategyResponse, Response<ActivityListResponse> response) {
                super.onSuccess(stategyResponse, response);
                LogUtil.i("收藏的攻略",stategyResponse.toString());
                // Mirrors the scenic callback with the roles swapped. Example: scenic arrives
                // first and sets loadCount to 1, so this branch reads senicListBean from the
                // field.
                if(loadCount == 1) {
                    if(senicListBean.getResult() == null && stategyResponse.getResult() == null){
                        mNothingRl.setVisibility(View.VISIBLE);
                        mResultLl.setVisibility(View.GONE);
                    }else {
                        mNothingRl.setVisibility(View.INVISIBLE);
                        mResultLl.setVisibility(View.VISIBLE);

                        Bundle bundleSenic = new Bundle();
                        bundleSenic.putSerializable("coscenic", senicListBean);
                        scenicListFragment.setArguments(bundleSenic);
                        Bundle bundleStategy = new Bundle();
                        bundleStategy.putSerializable("costategy", (Serializable) stategyResponse.getResult());
                        searchStategyFragment.setArguments(bundleStategy);

                        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                        tabLayout.setupWithViewPager(vp);
                    }
                }else {
                    activityListResponse = stategyResponse;
                    loadCount++;
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ActivityListResponse> response) {
                super.onFailure(e, response);
                onSuccess(new ActivityListResponse(), response);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back icon closes the screen; no other view in this activity is given this
            // listener.
            case R.id.iv_exit:
                finish();
                break;
        }

    }

    /**
     * Hands out the two prebuilt fragment instances instead of creating new ones in getItem.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0){
                return scenicListFragment;
            }else {
                return searchStategyFragment;
            }
        }

        @Override
        public int getCount() {
            return TITLES_RESOURCE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is resolved from the string resource at the same index each time it is
            // asked for.
            return getResources().getString(TITLES_RESOURCE[position]);
        }
    }
}
