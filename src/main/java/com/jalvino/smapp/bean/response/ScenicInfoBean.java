/*
 * Stores extra details for one scenic spot: its own id, scenic_id, a comment count, play time,
 * opening hours, traffic text, two time values, tips and road-card media ids. Every accessor just
 * stores or returns the field with no defaults or parsing, and toString prints all thirteen
 * fields.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class ScenicInfoBean implements Serializable {

    /**
     * id : 2
     * scenic_id : 1
     * comments : 100
     * recommend_play_time : 0.5h
     * business_time : 9:00-21:00
     * traffic_line : 123
     * create_time : 1472092059
     * update_time : 1472092059
     * tips :
     * road_card_pic :
     * audio_time :
     * road_audio_id :
     */

    private int id;
    /**
     * Separate from id; in the sample, id 2 carries scenic_id 1.
     */
    private int scenic_id;
    /**
     * An int, so it reads 0 until set.
     */
    private int comments;
    /**
     * Free text with the unit inside it, such as "0.5h", so it must be parsed before any
     * arithmetic.
     */
    private String recommend_play_time;
    /**
     * One string holding a whole range, such as "9:00-21:00". Split it to get the start and end.
     */
    private String business_time;
    private String traffic_line;
    /**
     * create_time and update_time are digit strings such as "1472092059". Parse them as long
     * before comparing, since text comparison misorders values of different lengths.
     */
    private String create_time;
    private String update_time;
    private String tips;
    private String road_card_pic;
    private String audio_time;
    private String road_audio_id;
    /**
     * Not listed in the sample block above, but printed by toString like the other fields.
     */
    private String road_card_map_pic;

    public int getId() {
        return id;
    }

    public int getScenic_id() {
        return scenic_id;
    }

    public int getComments() {
        return comments;
    }

    public String getRecommend_play_time() {
        return recommend_play_time;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public String getTraffic_line() {
        return traffic_line;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getTips() {
        return tips;
    }

    public String getRoad_card_pic() {
        return road_card_pic;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public String getRoad_audio_id() {
        return road_audio_id;
    }

    public String getRoad_card_map_pic() {
        return road_card_map_pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScenic_id(int scenic_id) {
        this.scenic_id = scenic_id;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setRecommend_play_time(String recommend_play_time) {
        this.recommend_play_time = recommend_play_time;
    }

    public void setBusiness_time(String business_time) {
        this.business_time = business_time;
    }

    public void setTraffic_line(String traffic_line) {
        this.traffic_line = traffic_line;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setRoad_card_pic(String road_card_pic) {
        this.road_card_pic = road_card_pic;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public void setRoad_audio_id(String road_audio_id) {
        this.road_audio_id = road_audio_id;
    }

    public void setRoad_card_map_pic(String road_card_map_pic) {
        this.road_card_map_pic = road_card_map_pic;
    }

    /**
     * Ints print unquoted and strings in single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "ScenicInfoBean{" +
                "id=" + id +
                ", scenic_id=" + scenic_id +
                ", comments=" + comments +
                ", recommend_play_time='" + recommend_play_time + '\'' +
                ", business_time='" + business_time + '\'' +
                ", traffic_line='" + traffic_line + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", tips='" + tips + '\'' +
                ", road_card_pic='" + road_card_pic + '\'' +
                ", audio_time='" + audio_time + '\'' +
                ", road_audio_id='" + road_audio_id + '\'' +
                ", road_card_map_pic='" + road_card_map_pic + '\'' +
                '}';
    }
}
