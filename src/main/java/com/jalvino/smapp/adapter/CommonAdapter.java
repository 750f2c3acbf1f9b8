/*
 * Binds a list of items to rows of one layout for list views: getView gets a recycled or new
 * ViewHolder and hands it to the subclass's convertView along with the item and its position. The
 * list is kept by reference, so later changes to it show after notifyDataSetChanged.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行按layoutId生成，由子类在convertView中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convertView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convertView(ViewHolder viewHolder, T item, int position);
}
