/*
 * Adds fields to MediaPlayer that record what is loaded into it and how far it has got. They are
 * plain values set and read by callers and do not change how the player plays.
 */
package com.jalvino.smapp.audio;

import android.media.MediaPlayer;

/**
 * MediaPlayer 加上当前播放内容的信息（地址、图片、景区/景点/广播点、缓冲进度、状态码）。
 */
public class SMMediaPlayer extends MediaPlayer {
    private String url;
    private String image_url;
    private int type;
    private int scenic_id;
    private int spot_id;
    private int broadcastId;
    /**
     * buffer and code are only stored here; nothing in this class updates them from the player's
     * own callbacks, so each holds whatever the caller last set.
     */
    private int buffer;
    private int code;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScenic_id() {
        return scenic_id;
    }

    public void setScenic_id(int scenic_id) {
        this.scenic_id = scenic_id;
    }

    public int getSpot_id() {
        return spot_id;
    }

    public void setSpot_id(int spot_id) {
        this.spot_id = spot_id;
    }

    public int getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(int broadcastId) {
        this.broadcastId = broadcastId;
    }

    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
