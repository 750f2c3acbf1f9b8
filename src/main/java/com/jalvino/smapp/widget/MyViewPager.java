/*
 * Pager that takes every touch for itself, reports a tap with the current page index to a
 * single-touch listener, and draws a row of indicator dots over its pages. The dots assume the
 * adapter holds two extra pages at the ends for looping. drawCycle shows count - 2 dots and maps
 * the current item to a real index. Colours, vertical offset and one page without dots are set
 * through setters.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.jalvino.smapp.utils.LogUtil;

/**
 *
 * 自定义ViewPager的主要目是为了监听Item的单击方法事件
 */
public class MyViewPager extends ViewPager {

    /**
     * 默认没有选中点点颜色
     */
    private static final int DEFAULT_POINT_COLOR = Integer.MAX_VALUE;
    private static final int DEFAULT_SELECTED_COLOR = Color.WHITE;

    /**
     * 默认圆点距离ViewPagerY值轴10dp
     */
    private static final float DEFAULT_HEIGHT_TO_VIEWPAGER = 10;

    OnSingleTouchListener onSingleTouchListener;

    private Paint paint;

    /**
     * 没有选中点点颜色
     */
    private int pointColor = DEFAULT_POINT_COLOR;

    /**
     * 选中点颜色
     */
    private int selectedColor = DEFAULT_SELECTED_COLOR;

    /**
     * 圆点距离ViewPagerY值轴10dp
     */
    private float pointLocationY = DEFAULT_HEIGHT_TO_VIEWPAGER;

    /**
     * 默认没有选中圆点点的页面次序
     */
    private int noIndicatorNum = -1;

    private int position;

    public MyViewPager(Context context) {
        super(context);
        init();
    }


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends the whole gesture to onTouchEvent below, so child views
        // inside the pages never receive touches.
        return true;
    }

    /**
     * Down point and latest point of the current gesture, compared on release to tell a tap from a
     * drag.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curP.x = ev.getX();
        curP.y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i("ViewPager的子View数量", getChildCount() + "");
                downP.x = ev.getX();
                downP.y = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5 px of the down point on both axes counts as a tap: down at
                // (100,200) and up at (103,198) fires onSingleTouch. Returning true then skips
                // ViewPager's own handling of this release.
                if(Math.abs(downP.x-curP.x) < 5 && Math.abs(downP.y-curP.y) < 5){ //当抬起的时候
                    position = getCurrentItem();
                    onSingleTouch(position); //响应单击事件
                    return true;
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:

                getParent().requestDisallowInterceptTouchEvent(true);


                PagerAdapter adapter = getAdapter();
                if (adapter != null) {
                  int count = adapter.getCount();
                  if (count == getCurrentItem()) {
                  }
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnSingleTouchListener{
        void onSingleTouch(int position);
    }

    /**
     * Forwards to the registered listener; with none set, the tap is dropped.
     */
    public void onSingleTouch(int position){
        if(onSingleTouchListener != null){
            onSingleTouchListener.onSingleTouch(position);
        }
    }
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    private void init() {
        paint = new Paint();
    }

    /**
     * 没有选中点点颜色
     */
    public void setPointColor(int color) {
        pointColor = color;
    }

    /**
     * 选中点颜色
     */
    public void setSelectedPointColor(int color) {
        selectedColor = color;
    }

    /**
     * 圆点距离ViewPagerY值轴的距离(dp)
     */
    public void setPointLocationY(float pointLocationY) {
        this.pointLocationY = pointLocationY;
    }

    /**
     * 没有圆点的页面次序
     */

    public void setNoIndicatorNum(int itemNum) {
        this.noIndicatorNum = itemNum;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Dots are drawn over the page content after super.draw, except on the page index set by
        // setNoIndicatorNum; the default -1 matches no page.
        if (getCurrentItem() != noIndicatorNum) {
            drawCycle(canvas);
        }
    }

    private void drawCycle(Canvas canvas) {

        canvas.save();
        // 不受ViewPager滑动的影响
        canvas.translate(getScrollX(), getScrollY());

        int count = 0;
        if (getAdapter() != null) {
            count = getAdapter().getCount();
        }
        int select = getCurrentItem();

        //实际索引
        if(select == 0){
            select = count - 2 - 1;
        }else if(select == count - 1){
            select = 0;
        }else{
            select--;
        }
        // 实际索引,结束

        int itemwidth;
        int itemHeight;
        int x;
        int y;
        int radius;

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float density = dm.density;

        itemwidth = (int) (10 * density);// 宽度
        itemHeight = itemwidth / 3;
        // With density 2, each dot slot is 20 px wide and 6 px high, with radius 4. For 3 dots on
        // a 720 px width, x is 330 and the centres fall at 340, 360 and 380. y sits 20 px above
        // the bottom with the default offset of 10.
        x = (getWidth() - itemwidth * (count - 2)) / 2;// 实际圆点在屏幕上开始画的x座标，去除了2个无用的点
        y = (int) (getHeight() - pointLocationY * density);// 圆点的Y座标
        radius = (int) (itemHeight * 0.8f);// 设置点点的大小

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < count - 2; i++) {// 去除了2个无用的点
            if (select == i) {// 选中项

                paint.setColor(selectedColor);// 选中点点的颜色
                canvas.drawCircle(x + itemwidth * i + itemwidth / 2, y, radius, paint);// 画点
            } else {// 末选中项

                paint.setColor(pointColor);// 点点的颜色
                canvas.drawCircle(x + itemwidth * i + itemwidth / 2, y, radius, paint);// 画点
            }
        }

        canvas.restore();
    }
}
