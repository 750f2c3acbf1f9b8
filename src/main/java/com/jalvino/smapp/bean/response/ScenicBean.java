/*
 * One scenic area as sent in a list, with its id, texts, map type, position, city, audio list,
 * categories, areas and audio count. It implements Serializable so the object can be passed or
 * stored with Java serialization, which needs its list elements to be serializable too.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 景区列表中的一项; lat / lng are encoded (see AMapUtil.decodeCoordinate)
 */
public class ScenicBean implements Serializable {
    private int id;
    private String name;
    private String intro;
    private String intro_pic_id;
    private int map_type;
    private double lat;
    private double lng;
    private int city_id;
    private List<AudioBean> audios;
    private List<CateBean> cate;
    private List<AreaBean> areas;
    /**
     * audios_count is a separate value that is received, not computed from the audios list.
     */
    private int audios_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntro_pic_id() {
        return intro_pic_id;
    }

    public int getMap_type() {
        return map_type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getCity_id() {
        return city_id;
    }

    public List<AudioBean> getAudios() {
        return audios;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public int getAudios_count() {
        return audios_count;
    }
}
