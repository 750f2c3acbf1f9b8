/*
 * Describes one spot in a guide list: id, name, intro, two image ids, a parent id, a type,
 * coordinates and an audio count. It also holds a nested list of broadcast points and an index the
 * app sets through setIndex. getBroadcast_points creates an empty list when the field is null and
 * setBroadcast_points ignores null, so that getter never returns null.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点导览 景点Bean
 */
public class ScenicSpotsBean implements Serializable{

    /**
     * id : 1
     * name : 验证空间
     * intro :
     * thumbnail_id : /r/ch147.jpg
     * pic_id : /r/ch148.jpg
     * sequence :
     * pid : 0
     * type : 3
     * pics :
     * lng : 166.418567
     * lat : 39.669215
     * broadcast_points : [{"id":3,"name":"停步听一首浓情蜜意的情歌","intro":"","thumbnail_id":"/r/ch145.jpg","pic_id":"/r/ch147.jpg","sequence":"","pid":"1","type":"5","pics":"","lng":166.418766,"lat":40.06477}]
     */

    private int id;
    private String name;
    private String intro;
    private String thumbnail_id;
    private String pic_id;
    private String sequence;
    /**
     * id is an int but pid is a string. In the sample, the broadcast point's pid "1" matches this
     * spot's id 1, so compare them after conversion.
     */
    private String pid;
    /**
     * Kept as text: "3" for the spot and "5" for its broadcast point in the sample.
     */
    private String type;
    /**
     * A single string here, not a list of PicBean as in ScenicDetailBean.
     */
    private String pics;
    private double lng;
    private double lat;
    /**
     * Absent from the sample and from toString; it reads 0 until set.
     */
    private int total_audio_count;
    /**
     * id : 3
     * name : 停步听一首浓情蜜意的情歌
     * intro :
     * thumbnail_id : /r/ch145.jpg
     * pic_id : /r/ch147.jpg
     * sequence :
     * pid : 1
     * type : 5
     * pics :
     * lng : 166.418766
     * lat : 40.06477
     */

    private List<BroadCastPointBean> broadcast_points;

    /**
     * Not part of the sample data and not printed by toString; it is changed only through setIndex
     * and starts at 0.
     */
    private int index;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getThumbnail_id() {
        return thumbnail_id;
    }

    public String getPic_id() {
        return pic_id;
    }

    public String getSequence() {
        return sequence;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public String getPics() {
        return pics;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public int getTotal_audio_count() {
        return total_audio_count;
    }

    public void setTotal_audio_count(int total_audio_count) {
        this.total_audio_count = total_audio_count;
    }

    /**
     * Stores the newly created empty list, so items added by a caller stay in this bean.
     */
    public List<BroadCastPointBean> getBroadcast_points() {
        if(broadcast_points == null) {
            broadcast_points = new ArrayList<>();
        }
        return broadcast_points;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setThumbnail_id(String thumbnail_id) {
        this.thumbnail_id = thumbnail_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Null is ignored, so the current list, or the lazily created one, is kept.
     */
    public void setBroadcast_points(List<BroadCastPointBean> broadcast_points) {
        if (broadcast_points != null) {
            this.broadcast_points = broadcast_points;
        }
    }

    @Override
    public String toString() {
        // total_audio_count and index are not included, so two beans differing only there print
        // the same.
        return "ScenicSpotsBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", thumbnail_id='" + thumbnail_id + '\'' +
                ", pic_id='" + pic_id + '\'' +
                ", sequence='" + sequence + '\'' +
                ", pid='" + pid + '\'' +
                ", type='" + type + '\'' +
                ", pics='" + pics + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", broadcast_points=" + broadcast_points +
                '}';
    }
}
