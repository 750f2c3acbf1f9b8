package com.jalvino.smapp.widget.gustureimageview;

/**
 * 拖动移动监听器
 */
public interface FlingAnimationListener {

    /**
     * Action: moving.
     *
     * @param amountX
     *            x-axis amount of movement
     * @param amountY
     *            y-axis amount of movement
     */
    public void onMove(float amountX, float amountY);

    /**
     * Action: complete event.
     */
    public void onComplete();
}
