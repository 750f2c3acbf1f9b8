package com.jalvino.smapp.widget.gustureimageview;

/**
 * 移动监听器
 */
public interface MoveAnimationListener {

    /**
     * Action: setting position.
     *
     * @param x
     *            x-axis position
     * @param y
     *            y-axis position
     */
    public void onMove(float x, float y);

}
