/*
 * Caches a row's inflated layout and the child views looked up in it, so a recycled row is neither
 * inflated nor searched again. The holder is stored as the root view's tag when it is created, and
 * get reads that tag back when the list view passes the row in again as convertView.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter的行缓存：一行布局及其中按id查找过的控件
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attach false gives the row the parent's layout parameters and leaves
        // adding the view to the list view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 复用convertView上的ViewHolder，没有时按布局新建
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    /**
     * Each id is searched once per row and then served from mViews. V is inferred from the
     * assignment, so a wrong view type fails there with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setTextView(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageView(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    /**
     * 用ImageLoader加载网络图片
     */
    public void loadImageView(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageLoader.getInstance().displayImage(url, iv, DisplayImageOptionManager.getSquareImageOptions());
    }
}
