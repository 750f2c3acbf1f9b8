/*
 * Hosts a two-tab pager that shows a scenic list and a strategy list for the country and city
 * taken from the launching Intent. onCreate prepares the two fragment instances and hands both the
 * same argument Bundle. It then builds the view, registers with EventBus and creates the floating
 * audio button, and the pager adapter returns those same instances. The toolbar icons open the
 * download and search screens for the current country, and the download icon is visible only while
 * the first tab is selected. Audio progress events reach the floating button through
 * onEventMainThread until onDestroy unregisters.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioFloatingButton;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.discover.SearchActivity;
import com.jalvino.smapp.view.navigate.DownloadDialogActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 景点攻略 Activity
 */
public class SenicAndStategyActiviy extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager vp;

    private ImageView downloadIv;
    private ImageView searchIv;
    private ImageView mbackIv;

    private FragmentManager fm;
    private ScenicListFragment scenicFragment;
    private StategyFragment stategyFragment;
    public static final int[] TITLES_RESOURCE = new int[]{R.string.tab_indicator_scenic, R.string.tab_indicator_stategy};
    private int countryId = 0;
    private int cityId = 0;
    private String countryName;
    private ImageView userGuide;
    private int type;
    AudioFloatingButton audioFloatingButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment list that is null or empty falls through to fresh instances of both
        // fragments, and so does a list whose empty slot would match the still-null fields; the
        // pager finds the restored pages by their tags.
        fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            if (scenicFragment != null && fragments.contains(scenicFragment)) {
                scenicFragment = (ScenicListFragment) fragments.get(fragments.indexOf(scenicFragment));
            } else {
                scenicFragment = new ScenicListFragment();
            }

            if (stategyFragment != null && fragments.contains(stategyFragment)) {
                stategyFragment = (StategyFragment) fragments.get(fragments.indexOf(stategyFragment));
            } else {
                stategyFragment = new StategyFragment();
            }
        } else {
            scenicFragment = new ScenicListFragment();
            stategyFragment = new StategyFragment();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to StategyFragment's defaults, so both ids are 0 when the
            // launcher sets none.
            countryId = intent.getIntExtra("area_mode_country", StategyFragment.DEFAULT_COUNTRY_ID);
            cityId = intent.getIntExtra("area_mode_city", StategyFragment.DEFAULT_CITY_ID);
            countryName = intent.getStringExtra("country_name");
            type = intent.getIntExtra("type", 0);
        }
        Bundle bundle = new Bundle();
        // The same Bundle instance goes to both fragments, so they see identical ids; its "type"
        // entry is always ScenicListFragment.COME_FROM_NAVIGATE, whatever the Intent carried, and
        // its id keys match the names StategyFragment reads in getPassedArguments.
        bundle.putInt("type", ScenicListFragment.COME_FROM_NAVIGATE);
        bundle.putInt("area_mode_country", countryId);
        bundle.putInt("area_mode_city", cityId);
        // 将国家ID,城市ID传递给Fragment加载数据
        scenicFragment.setArguments(bundle);
        stategyFragment.setArguments(bundle);

        // Arguments are attached before initView hands the fragments to the pager, so each
        // fragment finds them when its own onCreate runs.
        setContentView(R.layout.activity_senic_stategy);

        // Registration is paired with the unregister in onDestroy, and the null check in
        // onEventMainThread covers any event handled while audioFloatingButton is still null.
        EventBus.getDefault().register(this);
        // 初始化控件
        initView();

        //控制播音UI
        audioController();
    }

    /**
     * 初始化该Activity中的UI组件
     */
    private void initView() {
        // 声明UI组件
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.table_layout);
        downloadIv = (ImageView) findViewById(R.id.iv_download);
        searchIv = (ImageView) findViewById(R.id.iv_search);
        mbackIv = (ImageView) findViewById(R.id.iv_back);
        userGuide = (ImageView) findViewById(R.id.stategy_user_guide);
        // 设置slider风格
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // 为ViewPager设置数据
        MyPagerAdapter adapter = new MyPagerAdapter(fm);
        // The adapter uses the same FragmentManager that onCreate searched, and setupWithViewPager
        // then builds one tab per page, labelled by getPageTitle, so tab order follows
        // TITLES_RESOURCE.
        vp.setAdapter(adapter);
        // 滑动控制
        tabLayout.setupWithViewPager(vp);
        // 设置监听事件
        searchIv.setOnClickListener(this);
        downloadIv.setOnClickListener(this);
        mbackIv.setOnClickListener(this);
        userGuide.setOnClickListener(this);

        // Only onPageSelected acts: page 0, the scenic list, shows the download icon, and any
        // other page hides it with INVISIBLE, which keeps its space so the other toolbar icons do
        // not shift.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    downloadIv.setVisibility(View.VISIBLE);
                } else {
                    downloadIv.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The guide overlay appears on the first visit only, because the flag is saved as soon as
        // the overlay is shown, so later launches hide it even if the user never tapped it.
        if (SPUtil.getAppInformationFloatBtn(this)) {
            userGuide.setVisibility(View.GONE);
        } else {
            userGuide.setVisibility(View.VISIBLE);
            SPUtil.saveAppInformationFloatBtn(this, true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                Intent intent = new Intent(SenicAndStategyActiviy.this, DownloadDialogActivity.class);
                intent.putExtra("countryId", countryId);
                startActivity(intent);
                break;
            case R.id.iv_search:
                Intent searchIntent = new Intent(SenicAndStategyActiviy.this, SearchActivity.class);
                // The search screen gets the country id under "country" and a COME_FROM_COUNTRY
                // type, while the download screen above gets it under "countryId" and no city id.
                searchIntent.putExtra("type", SearchActivity.COME_FROM_COUNTRY);
                searchIntent.putExtra("country", countryId);
                searchIntent.putExtra("country_name", countryName);
                startActivity(searchIntent);
                break;
            case R.id.stategy_user_guide:
                userGuide.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * ViewPager的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 根据position返回Fragment对象
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that page, and it then gets the instances prepared in onCreate; positions other
            // than 0 and 1 give null, which getCount keeps from being asked.
            return position == 0 ? scenicFragment : position == 1 ? stategyFragment : null;

        }

        @Override
        public int getCount() {
            return TITLES_RESOURCE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes TITLES_RESOURCE directly, so position 0 shows the scenic tab
            // string and position 1 the strategy tab string.
            return getResources().getString(TITLES_RESOURCE[position]);
        }
    }

    /**
     * 接收事件
     */

    public void onEventMainThread(AudioEvent audioEvent) {
        if (audioFloatingButton != null) {
            audioFloatingButton.setFProgress(audioEvent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering audio events to this
        // destroyed activity and drops its reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * @Description: 播音悬浮按钮控制
     */
    private void audioController() {
        // 11 dp is converted to pixels for the screen density and passed to AudioFloatingButton as
        // its starting bottom distance, together with the layout's floating button container.
        int initBottomDis = DisplayUtil.dip2px(this, 11);
        audioFloatingButton = new AudioFloatingButton(this, findViewById(R.id.floating_action_button_rl), initBottomDis);
    }

}
