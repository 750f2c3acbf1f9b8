/*
 * Carries one playback state change: code holds one of the constants below, and the other fields
 * say which content it is about, by image, scenic area, spot, type and broadcast id.
 */
package com.jalvino.smapp.audio;

/**
 * 播放状态事件，由 AudioThread.sendMsg 发到 EventBus。
 */
public class AudioEvent {
    /**
     * These are the values for code; an event built without setCode has code 0, which matches none
     * of them.
     */
    public static final int READY_PLAY = 1;
    public static final int NEW_PLAY = 2;
    public static final int REPLAY = 3;
    public static final int PAUSE_PLAY = 4;
    public static final int END_PLAY = 5;
    public static final int PLAYING = 6;
    public static final int BUFFRING = 7;
    public static final int PLAY_ERROR = 8;
    public static final int PHONE_PAUSE_PLAY = 9;

    /**
     * Fields left unset read as 0, or as null for image_url.
     */
    private int code;
    private String image_url;
    private int scenicId;
    private int spotId;
    private int type;
    private int broadCastId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getScenicId() {
        return scenicId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public int getSpotId() {
        return spotId;
    }

    public void setSpotId(int spotId) {
        this.spotId = spotId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBroadCastId() {
        return broadCastId;
    }

    public void setBroadCastId(int broadCastId) {
        this.broadCastId = broadCastId;
    }
}
