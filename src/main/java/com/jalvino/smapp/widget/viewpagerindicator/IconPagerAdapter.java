package com.jalvino.smapp.widget.viewpagerindicator;

/**
 * Simple interface for a PagerAdapter to be used with the IconPageIndicator. Apps which use
 * IconPageIndicator must have their PagerAdapter implement this interface
 */
public interface IconPagerAdapter {
    /**
     * index runs from 0 to getCount() - 1; returns that page's icon resource id.
     */
    int getIconResId(int index);

    int getCount();
}
