/*
 * Hosts two child pages in a tabbed ViewPager: the scenic search list at position 0 and the
 * strategy search list at position 1. onCreate adopts or creates both children, and the pass
 * methods forward search results straight to them, so those methods must be called after onCreate.
 * The pager uses the child fragment manager, so the children are nested in this fragment and
 * restored with it.
 */
package com.jalvino.smapp.view.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ActivityEntity;
import com.jalvino.smapp.bean.response.SenicListBean;
import com.jalvino.smapp.view.BaseFragment;

import java.util.List;

public class SenicAndStategyFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager vp;
    private SearchScenicListFragment scenicListFragment;
    private SearchStategyFragment searchStategyFragment;


    /**
     * String resources for the page titles; the array's length sets the page count.
     */
    public static final int[] TITLES_RESOURCE= new int[]{
            R.string.tab_indicator_scenic,
            R.string.tab_indicator_stategy
    };
    private TabLayout tabLayout;
    private LinearLayout mResultLl;
    private LinearLayout mNothingRl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One empty bundle is given as arguments to each new child, so their getArguments() calls
        // return non-null while their optional keys are absent.
        Bundle bundle = new Bundle();
        // After a restore the child manager already holds the children the pager had made, with
        // the arguments they were saved with; the others are created here.
        if (savedInstanceState != null && getChildFragmentManager().getFragments() != null) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SearchScenicListFragment) {
                    scenicListFragment = (SearchScenicListFragment) child;
                } else if (child instanceof SearchStategyFragment) {
                    searchStategyFragment = (SearchStategyFragment) child;
                }
            }
        }
        if (scenicListFragment == null) {
            scenicListFragment = new SearchScenicListFragment();
            scenicListFragment.setArguments(bundle);
        }
        if (searchStategyFragment == null) {
            searchStategyFragment = new SearchStategyFragment();
            searchStategyFragment.setArguments(bundle);
        }
    }

    /**
     * Forwards to the child held in the field; because onCreate adopts restored children, updates
     * reach the instances the pager shows.
     */
    public void passSearchSenicArgument(SenicListBean.Result result) {
        scenicListFragment.passSearchArgument(result);
    }

    /**
     * Same forwarding, for strategy entries.
     */
    public void passSearchStategyArgument(List<ActivityEntity> stategy) {
        searchStategyFragment.passSearchStategyArgument(stategy);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_senic_stategy,null);
        vp = (ViewPager) view.findViewById(R.id.vp);
        tabLayout = (TabLayout) view.findViewById(R.id.table_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        // The child manager scopes the pages to this fragment; setupWithViewPager then builds the
        // tabs from getPageTitle.
        vp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(vp);

        mResultLl = (LinearLayout) view.findViewById(R.id.ll_result);
        mNothingRl = (LinearLayout) view.findViewById(R.id.rl_nothing);

        return view;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter{
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The manager calls this only when it has no fragment for the position, and it returns the
         * held instances instead of creating new ones.
         */
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the strategy page; getCount limits positions to 0
            // and 1.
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
            // Looks up the title through the fragment's resources, so the fragment must be
            // attached.
            return getResources().getString(TITLES_RESOURCE[position]);
        }
    }
}
