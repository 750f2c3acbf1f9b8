/*
 * Describes one country or region entry: a numeric id, names, pid, pingyin, level, counts and a
 * picture URL, all stored as strings except id. Only pic_url, level, audio_count and
 * strategy_count have setters; the other fields have getters only.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class SingleCountryBean implements Serializable {
    private int id;
    private String en_name;
    private String name;
    /**
     * pid is a String while id is an int, so comparing a pid with another entry's id needs a
     * conversion first.
     */
    private String pid;
    private String pingyin;
    private String level;
    /**
     * Counts are stored as String, so a caller doing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String audio_count;
    private String strategy_count;
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setAudio_count(String audio_count) {
        this.audio_count = audio_count;
    }

    public void setStrategy_count(String strategy_count) {
        this.strategy_count = strategy_count;
    }

    /**
     * 获取区域等级
     * @return
     */
    public String getLevel() {
        return level;
    }

    /**
     * 获取语音数量
     */
    public String getAudio_count() {
        return audio_count;
    }

    /**
     * 获取攻略数量
     */
    public String getStrategy_count() {
        return strategy_count;
    }

    /**
     * 获取id
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 获取英文名
     * @return
     */
    public String getEn_name() {
        return en_name;
    }

    /**
     * 获取中文名
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取区域pid
     * @return
     */
    public String getPid() {
        return pid;
    }

    /**
     * 获取拼音
     * @return
     */
    public String getPingyin() {
        return pingyin;
    }
}
