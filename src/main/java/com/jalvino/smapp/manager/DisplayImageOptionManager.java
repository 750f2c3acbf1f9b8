/*
 * Builds the Universal Image Loader display settings used for square images and for circular
 * avatar images.
 */
package com.jalvino.smapp.manager;

import android.graphics.Bitmap;

import com.jalvino.smapp.R;
import com.jalvino.smapp.widget.viewpagerindicator.Displayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionManager {
    /**
     * 获得正方形ImageLoader设置
     */
    public static DisplayImageOptions getSquareImageOptions() {
        // Square images are cached in memory and on disk. One image is shown while loading, and
        // another is shown for a failed load or an empty URI.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.square_loading)
                .showImageOnFail(R.mipmap.square_loading_failed)
                .showImageForEmptyUri(R.mipmap.square_loading_failed)
                .build();
    }

    /**
     * 获得圆形bitmap
     */
    public static DisplayImageOptions getCircleImageOptions() {
        // Avatars skip the memory cache and decode as RGB_565, which uses 2 bytes per pixel
        // instead of ARGB_8888's 4. No placeholder is shown while loading, and failures or empty
        // URIs show the circular fallback.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.head_fail_circle)
                .showImageForEmptyUri(R.mipmap.head_fail_circle)
                .displayer(new Displayer(0))
                .build();
    }
}
