/*
 * Scroller that ignores the duration callers pass and uses its own, so every scroll takes the same
 * time.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller，通过反射替换ViewPager的mScroller来控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * 250 ms by default; setDuration changes it for scrolls started afterwards.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }
}
