/*
 * Makes a ListView report a size that fits all its rows instead of a bounded viewport.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按内容测量的ListView：高度为所有行之和，宽度不限定时取最宽的一行
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && adapter != null) {
            int maxWidth = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh, without a recycled view, so every measure costs one
                // getView per item.
                View child = adapter.getView(i, null, this);
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            }
            // The width becomes exact: the widest row plus the horizontal padding.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; with AT_MOST,
        // ListView sums the heights of all rows up to that limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
