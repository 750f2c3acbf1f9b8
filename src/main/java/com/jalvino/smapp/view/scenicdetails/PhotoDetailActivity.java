/*
 * Full-screen photo viewer that pages through a list of pictures passed in the starting intent,
 * with one PhotoFragment per picture. It builds its ViewPager in code, sets it as the content
 * view, attaches a state-saving fragment adapter over the list and jumps to the requested start
 * page. It also keeps one set of image display options, cached in memory and on disk, which
 * getOptions returns.
 */
package com.jalvino.smapp.view.scenicdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.view.PhotoFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PhotoDetailActivity extends AppCompatActivity {
    private List<PicBean> pics;
    private Context mContext;
    private ViewPager mViewPager;
    private PhotoPagerAdapter mPhotoAdapter;
    private DisplayImageOptions options;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .showImageForEmptyUri(R.mipmap.square_loading_failed)
                .build();

        mViewPager = new ViewPager(mContext);
        // The pager needs an id because the fragment adapter uses it as the container for its
        // fragments.
        mViewPager.setId(R.id.vp_photoFragment);

        Intent intent = getIntent();
        // The "photos" extra must be present; a missing list makes the toString call below throw
        // NullPointerException.
        pics = (List<PicBean>) intent.getSerializableExtra("photos");
        LogUtil.i("获取景区图片集合", pics.toString());
        position = intent.getIntExtra("position", 0);

        setContentView(mViewPager);


        mPhotoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPhotoAdapter);

        // A start position past the end is ignored and the pager stays on page 0; for example,
        // with 5 photos, position 7 is skipped.
        if (position < pics.size()) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * FragmentStatePagerAdapter removes the fragments of pages far from the current one and keeps
     * only their saved state, so getItem builds a fresh fragment each time a page is recreated.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoFragment.newInstance(pics.get(position));
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Returns null until onCreate has run.
     */
    public DisplayImageOptions getOptions() {
        return options;
    }
}
