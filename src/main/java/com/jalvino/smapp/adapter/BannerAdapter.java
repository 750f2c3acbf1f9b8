/*
 * Feeds a ViewPager with banner images arranged for wrap-around paging. Each call to
 * notifyDataSetChanged rebuilds the page list from the banner list. With two or more banners, the
 * pages are a copy of the last banner, every banner in order, then a copy of the first, so the
 * pager can slide past either end onto a matching page. Pages are plain ImageViews filled
 * asynchronously by the shared image loader. The page count stays zero until the first rebuild.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.BannerBean;
import com.jalvino.smapp.view.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    private List<BannerBean> mBannerList;
    private ViewPager mViewPager;
    /**
     * Pages in display order; null until notifyDataSetChanged first runs, which is why getCount
     * checks for null.
     */
    private LinkedList<ImageView> mViews;
    private DisplayImageOptions options;

    public BannerAdapter(Context context, List<BannerBean> bannerList, ViewPager viewPager) {
        this.mContext = context;
        this.mBannerList = bannerList;
        this.mViewPager = viewPager;
        // Images are cached on disk but not in memory, decoded as RGB_565, with placeholders for a
        // missing URL, loading and failure.
        this.options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.bg_load_square).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.mipmap.square_loading_failed).showImageOnLoading(R.mipmap.square_loading).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return this.mViews == null ? 0 : this.mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position indexes mViews directly, edge copies included, so page 0 is the copy of the
        // last banner.
        ImageView imageView = this.mViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.mViews != null && this.mViews.size() > 0) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and re-instantiated on each data change, which is needed because
        // notifyDataSetChanged replaces every view.
        return POSITION_NONE;
    }

    /**
     * Opens WebActivity with the four values packed as intent extras under their own names,
     * started from the context the caller supplies.
     */
    public void actionStart(Context context, String title, String url, String image_url, String short_note) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("image_url", image_url);
        intent.putExtra("short_note", short_note);
        context.startActivity(intent);
    }

    @Override
    public void notifyDataSetChanged() {
        // A null or empty banner list leaves the previous pages in place and only notifies the
        // pager.
        if (this.mBannerList != null && this.mBannerList.size() > 0) {
            this.mViews = new LinkedList<>();
            ImageView lastBannerCopy = new ImageView(this.mContext);
            lastBannerCopy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lastBannerCopy.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(this.mBannerList.get(this.mBannerList.size() - 1).getPic(), lastBannerCopy, this.options);
            // Example with banners A, B, C: the pages become C, A, B, C, A, five in all. With a
            // single banner only this one page is added, so nothing wraps.
            this.mViews.add(lastBannerCopy);
            if (this.mBannerList.size() > 1) {
                for (BannerBean banner : this.mBannerList) {
                    ImageView bannerView = new ImageView(this.mContext);
                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(banner.getPic(), bannerView, this.options);
                    this.mViews.add(bannerView);
                }
                ImageView firstBannerCopy = new ImageView(this.mContext);
                firstBannerCopy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                firstBannerCopy.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(this.mBannerList.get(0).getPic(), firstBannerCopy, this.options);
                this.mViews.add(firstBannerCopy);
            }
        }
        // The parent notification runs last so the pager reads the new count and, through
        // POSITION_NONE, recreates every page.
        super.notifyDataSetChanged();
    }
}
