/*
 * Describes a tagged scenic spot in which every field is a string, including the id, city id, hot
 * flag, corner coordinates and map type. The getters and setters store and return raw text without
 * parsing or checks, so numeric use means converting first. The left-top and right-bottom corners
 * together give the spot's bounding box. toString prints all fifteen fields.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class ScenicTags implements Serializable {

    /**
     * A string here, whereas ScenicDetailBean uses an int id. To match them, compare "1" with
     * String.valueOf(1).
     */
    private String id;

    private String name;

    /**
     * en_name and th_name are alternative-language names kept next to name, matching
     * ScenicDetailBean's name fields.
     */
    private String en_name;

    private String th_name;

    /**
     * A short text kept apart from the longer intro field further down.
     */
    private String short_intro;
    /**
     * 介绍图
     */
    private String intro_pic_id;
    /**
     * 类型标签
     */
    private String cate_id;
    /**
     * 城市ID
     */
    private String city_id;
    /**
     * 是否热门
     */
    private String is_hot;
    /**
     * 左上角纬度
     */
    private String left_top_lat;
    /**
     * 左上角经度
     */
    private String left_top_lng;
    /**
     * 右下角纬度
     */
    private String right_bottom_lat;
    /**
     * 右下角经度
     */
    private String right_bottom_lng;
    /**
     * 景点地图类型,1:矢量地图
     */
    private String map_type;

    /**
     * 景点的介绍
     */
    private String intro;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getTh_name() {
        return th_name;
    }

    public void setTh_name(String th_name) {
        this.th_name = th_name;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public void setShort_intro(String short_intro) {
        this.short_intro = short_intro;
    }

    public String getIntro_pic_id() {
        return intro_pic_id;
    }

    public void setIntro_pic_id(String intro_pic_id) {
        this.intro_pic_id = intro_pic_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns the raw string; nothing here turns it into a boolean.
     */
    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    /**
     * The corner values are strings. Double.parseDouble throws NumberFormatException on an empty
     * string, so check for empty text before parsing.
     */
    public String getLeft_top_lat() {
        return left_top_lat;
    }

    public void setLeft_top_lat(String left_top_lat) {
        this.left_top_lat = left_top_lat;
    }

    public String getLeft_top_lng() {
        return left_top_lng;
    }

    public void setLeft_top_lng(String left_top_lng) {
        this.left_top_lng = left_top_lng;
    }

    public String getRight_bottom_lat() {
        return right_bottom_lat;
    }

    public void setRight_bottom_lat(String right_bottom_lat) {
        this.right_bottom_lat = right_bottom_lat;
    }

    public String getRight_bottom_lng() {
        return right_bottom_lng;
    }

    public void setRight_bottom_lng(String right_bottom_lng) {
        this.right_bottom_lng = right_bottom_lng;
    }

    /**
     * A string, so test values with equals, for example "1".equals(getMap_type()), not with ==.
     */
    public String getMap_type() {
        return map_type;
    }

    public void setMap_type(String map_type) {
        this.map_type = map_type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, including the numeric ones, so an id of 7
        // prints as id='7' and a null one as id='null'.
        return "ScenicTags{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                ", th_name='" + th_name + '\'' +
                ", short_intro='" + short_intro + '\'' +
                ", intro_pic_id='" + intro_pic_id + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", is_hot='" + is_hot + '\'' +
                ", left_top_lat='" + left_top_lat + '\'' +
                ", left_top_lng='" + left_top_lng + '\'' +
                ", right_bottom_lat='" + right_bottom_lat + '\'' +
                ", right_bottom_lng='" + right_bottom_lng + '\'' +
                ", map_type='" + map_type + '\'' +
                ", intro='" + intro + '\'' +
                '}';
    }
}
