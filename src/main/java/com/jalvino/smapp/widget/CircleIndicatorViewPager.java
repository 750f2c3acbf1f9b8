/*
 * Draws the page dots in dispatchDraw after the children, so they sit on top of the pages.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 底部居中绘制圆点页码指示的ViewPager，只有一页时不画
 */
public class CircleIndicatorViewPager extends ViewPager {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public CircleIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A missing adapter counts as zero pages.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count < 2) return;
        float gap = mRadius * 4;
        // 页面随scrollX滚动，圆点要固定在可见区域内
        float startX = getScrollX() + (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() - gap;
        for (int i = 0; i < count; i++) {
            // The current page is opaque white and the others half-transparent white.
            mPaint.setColor(i == getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, y, mRadius, mPaint);
        }
    }
}
