/*
 * Holds the markers for a scenic area map: a list of spots and a list of point-of-interest
 * categories, each category with its own list of points. Only the spots list can be replaced
 * through a setter; the pois list is the one created here or set by deserialization.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景区地图上的景点和兴趣点; both lists start empty so a bean made with new MarkersBean() can be
 * iterated.
 */
public class MarkersBean implements Serializable {
    private List<ScenicSpotsBean> spots = new ArrayList<>();
    private List<ScenicPoint> pois = new ArrayList<>();

    public List<ScenicSpotsBean> getSpots() {
        return spots;
    }

    /**
     * Setting null here replaces the empty default, and getSpots then returns null.
     */
    public void setSpots(List<ScenicSpotsBean> spots) {
        this.spots = spots;
    }

    public List<ScenicPoint> getPois() {
        return pois;
    }

    /**
     * 兴趣点分类 (筛选按钮); type is the category the data's lable_id refers to
     */
    public static class ScenicPoint implements Serializable {
        private String name;
        private String icon_url;
        private int type;
        private List<ScenicPointData> pois_data;

        public String getName() {
            return name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getType() {
            return type;
        }

        public List<ScenicPointData> getPois_data() {
            return pois_data;
        }
    }

    /**
     * 兴趣点
     */
    public static class ScenicPointData implements Serializable {
        private String name;
        private double lat;
        private double lng;
        private String icon_pic_url;
        private int type;
        private int lable_id;

        public String getName() {
            return name;
        }

        public double getLat() {
            return lat;
        }

        /**
         * lat and lng are the only fields of a point with setters, so its position can be changed
         * after it is read, while its name, icon, type and lable_id stay as received.
         */
        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getIcon_pic_url() {
            return icon_pic_url;
        }

        public int getType() {
            return type;
        }

        public int getLable_id() {
            return lable_id;
        }
    }
}
