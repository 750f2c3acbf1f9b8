/*
 * Abstract state for a marker on a scenic-spot plan: its size, several coordinate pairs and the
 * spot it stands for. Subclasses own the view and implement invalidateLocation to move it. The
 * fields are protected, so subclasses read and set them directly, while other callers use the
 * getters and setters.
 */
package com.jalvino.smapp.view.scenicdetails;

import com.jalvino.smapp.bean.response.ScenicSpotsBean;

/**
 * 平面图上 Marker 的基类：保存尺寸、位置和对应的景点；视图由子类自己持有。
 */
public abstract class BaseMarker {

    protected float width;
    protected float height;
    protected float x;
    protected float y;
    protected float distanceX;
    protected float distanceY;
    protected float currentX;
    protected float currentY;
    /**
     * Kept apart from scenicSpotsBean, so the two are set independently.
     */
    protected int scenicId;
    /**
     * Has a getter but no setter here, so only subclasses or classes in this package can assign
     * it; until then getScenicSpotsBean returns null.
     */
    protected ScenicSpotsBean scenicSpotsBean;

    /**
     * 按 (x, y) 重新摆放 Marker 的视图
     */
    public abstract void invalidateLocation(float x, float y);

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getDistanceX() {
        return distanceX;
    }

    public void setDistanceX(float distanceX) {
        this.distanceX = distanceX;
    }

    public float getDistanceY() {
        return distanceY;
    }

    public void setDistanceY(float distanceY) {
        this.distanceY = distanceY;
    }

    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public int getScenicId() {
        return scenicId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public ScenicSpotsBean getScenicSpotsBean() {
        return scenicSpotsBean;
    }
}
