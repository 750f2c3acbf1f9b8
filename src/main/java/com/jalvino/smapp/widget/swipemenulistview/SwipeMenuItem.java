/*
 * A plain settings holder for one swipe-menu button. Callers use the public setters; the list view
 * uses the package-private getters when it builds the button's TextView.
 */
package com.jalvino.smapp.widget.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单项：背景色资源、宽度(px)、标题及其字号(sp)和颜色
 */
public class SwipeMenuItem {
    private final Context mContext;
    /**
     * A value of 0 means no background, and the list view then skips setting one.
     */
    private int mBackground;
    /**
     * Width in pixels; a row's menu width is the sum of all its item widths.
     */
    private int mWidth;
    private String mTitle;
    /**
     * Applied as an sp text size.
     */
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    Context getContext() {
        return mContext;
    }

    int getBackground() {
        return mBackground;
    }

    /**
     * @param resId 背景颜色或图片的资源id
     */
    public void setBackground(int resId) {
        this.mBackground = resId;
    }

    int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        this.mTitleSize = titleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
    }
}
