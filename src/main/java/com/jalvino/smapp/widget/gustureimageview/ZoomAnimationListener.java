package com.jalvino.smapp.widget.gustureimageview;

/**
 * 缩放监听器
 */
public interface ZoomAnimationListener {

    /**
     * Action: setting scale.
     *
     * @param amount
     *            Amount of change
     * @param x
     *            x-axis anchor
     * @param y
     *            y-axis anchor
     */
    public void onZoom(float amount, float x, float y);

    /**
     * Action: complete event.
     */
    public void onComplete();

}
