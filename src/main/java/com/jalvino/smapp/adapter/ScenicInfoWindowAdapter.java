/*
 * Supplies what appears when a map marker is tapped. For markers that carry a ScenicPointData
 * object, the info window body is a TextView with the point's name.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.view.scenicdetails.MapNavigateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScenicInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private MapNavigateManager mapNavigateManager;

    /**
     * Sets only the context, which is all getInfoContents reads.
     */
    public ScenicInfoWindowAdapter(Context context) {
        this.context = context;
    }

    public ScenicInfoWindowAdapter(Context context, MapNavigateManager mapNavigateManager) {
        this.context = context;
        this.mapNavigateManager = mapNavigateManager;
        this.imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.mipmap.bg_load_failed_rectangle).showImageOnLoading(R.mipmap.bg_loading_rectangle).build();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView view = null;
        // Markers that carry any other object, or none, get null here and so receive no custom
        // content.
        if (marker.getObject() instanceof MarkersBean.ScenicPointData) {
            MarkersBean.ScenicPointData spd = (MarkersBean.ScenicPointData) marker.getObject();
            view = new TextView(this.context);
            view.setText(spd.getName());
        }
        return view;
    }
}
