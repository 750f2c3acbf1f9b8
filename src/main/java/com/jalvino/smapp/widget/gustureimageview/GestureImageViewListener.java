package com.jalvino.smapp.widget.gustureimageview;

/**
 * 触摸时自由变换图像时监听器,用于监听和GestureImageView交互时
 * GestureImageView的事件变化。
 */
public interface GestureImageViewListener {

    /**
     * 位置属性改变时触发
     *
     * @param x
     *            图像中心x
     * @param y
     *            图像中心y
     */
    public void onPosition(float x, float y);

    /**
     * 图像被触摸时触发
     *
     * @param x
     *            触碰位置x
     * @param y
     *            触碰位置y
     */
    public void onTouch(float x, float y);

    /**
     * 图像缩放比改变时触发
     *
     * @param scale
     *            图像缩放倍数
     */
    public void onScale(float scale);

}
