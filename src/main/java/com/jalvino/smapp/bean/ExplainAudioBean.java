/*
 * Holds one explain-audio item as a serializable value: numeric ids linking it to a broadcast,
 * spot and scenic area, a type code, display text, icon and audio URLs, and a favourite flag.
 * Callers fill it through a constructor or the setters and read it back through the getters.
 * Nothing is derived or checked, so any id, null string or type value passes through as given.
 */
package com.jalvino.smapp.bean;

import java.io.Serializable;

public class ExplainAudioBean implements Serializable {
    private int id;
    private String name;
    private String intro;
    private String iconUrl;
    private String audioUrl;

    private int broadcastId;
    private int spotId;
    private int scenicId;
    private int type;
    /**
     * Starts false, so objects built with the no-arg or nine-argument constructor read as not
     * favoured until setIsFavor changes the flag.
     */
    private boolean isFavor = false;

    /**
     * Leaves every int at 0 and every string null, so the fields must be set afterwards one by
     * one.
     */
    public ExplainAudioBean() {
    }

    public ExplainAudioBean(int id, String name, String intro, String iconUrl, String audioUrl, int broadcastId, int spotId, int scenicId, int type) {
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.iconUrl = iconUrl;
        this.audioUrl = audioUrl;
        this.broadcastId = broadcastId;
        this.spotId = spotId;
        this.scenicId = scenicId;
        this.type = type;
    }

    /**
     * Same as the nine-argument form but also takes the favourite flag; for example, passing true
     * makes isFavor() return true at once.
     */
    public ExplainAudioBean(int id, String name, String intro, String iconUrl, String audioUrl, int broadcastId, int spotId, int scenicId, int type, boolean isFavor) {
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.iconUrl = iconUrl;
        this.audioUrl = audioUrl;
        this.broadcastId = broadcastId;
        this.spotId = spotId;
        this.scenicId = scenicId;
        this.type = type;
        this.isFavor = isFavor;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getBroadcastId() {
        return broadcastId;
    }

    public int getSpotId() {
        return spotId;
    }

    public int getScenicId() {
        return scenicId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBroadcastId(int broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setSpotId(int spotId) {
        this.spotId = spotId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Pairs with the getter isFavor(): the setter name has the Is prefix and the getter does not.
     */
    public void setIsFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }
}
