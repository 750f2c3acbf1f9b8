/*
 * Builds the recommend tab page: it inflates a layout holding a search bar, a TabLayout and a
 * ViewPager, then fills the pager with two ScenicListFragment pages. The two pages differ only in
 * the argument Bundle each receives: one asks for the hot list with a banner, the other for the
 * newest list. A TabFragmentAdapter pairs the page list and the title list by index, and the
 * TabLayout is then bound to the pager so that tabs and swipes stay in step.
 */
package com.jalvino.smapp.view.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvino.smapp.R;
import com.jalvino.smapp.adapter.TabFragmentAdapter;
import com.jalvino.smapp.view.BaseFragment;
import com.jalvino.smapp.view.ScenicListFragment;
import com.jalvino.smapp.view.discover.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页
 **/

public class RecommendFragment extends BaseFragment {

    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private FragmentPagerAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout mSeachRl;
    private LinearLayout mLinearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载“推荐”布局
        View v = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Views are looked up and wired here, so every field set in initView is non-null only
        // after onCreateView has run.
        initView(v);
        return v;
    }

    /**
     * 初始化视图组件
     */
    private void initView(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        mSeachRl = (RelativeLayout) v.findViewById(R.id.rl_seach);
        mSeachRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the search area opens SearchActivity, tagged with the home
                // origin constant and a third argument of 0.
                SearchActivity.startAction(getActivity(), SearchActivity.COME_FROM_HOME, 0);
            }
        });
        //将Fragment加入集合中
        mFragmentList = new ArrayList();
        /**
         * 在ScenicListFragment中根据banner_mode 判断是否加载banner(1-加载 2-默认不加载)
         * 根据sort_mode 判断加载景区列表类型(1-加载最热景区 2-最新景区)
         */
        ScenicListFragment hotFragment = new ScenicListFragment();
        ScenicListFragment newestFragment = new ScenicListFragment();
        //“最热景区”
        Bundle hotArgs = new Bundle();
        // Only the hot page gets BANNER_MODE; the newest page leaves it unset, so
        // ScenicListFragment falls back to whatever default it reads for a missing key.
        hotArgs.putInt(ScenicListFragment.BANNER_MODE, ScenicListFragment.BANNER_MODE_HOME);
        hotArgs.putInt(ScenicListFragment.SORT_MODE, ScenicListFragment.SORT_MODE_HOT);
        hotFragment.setArguments(hotArgs);
        //“最新景区”
        Bundle newestArgs = new Bundle();
        newestArgs.putInt(ScenicListFragment.SORT_MODE, ScenicListFragment.SORT_MODE_NEWEST);
        newestFragment.setArguments(newestArgs);
        // Insertion order matters: the adapter pairs this list with mTitleList by position, so
        // index 0 must stay the hot page and index 1 the newest page.
        mFragmentList.add(hotFragment);
        mFragmentList.add(newestFragment);

        // 添加tab标签
        mTitleList = new ArrayList<String>();
        mTitleList.add(getResources().getString(R.string.hot_scenic));
        mTitleList.add(getResources().getString(R.string.newest_scenic));

        // MODE_FIXED spreads the two tabs evenly across the width instead of letting them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (mTitleList != null && mTitleList.size() > 0) {
            // The code reads index 0 and index 1, so it relies on exactly two titles being added
            // just above.
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        }
        // The pages are nested inside this fragment, so they go to the child fragment manager and
        // follow this fragment's lifecycle rather than the activity's.
        mAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tab list from the adapter's page titles, replacing the
        // tabs added above, and keeps tab selection and page swipes in sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
