/*
 * Holds the full record of one scenic spot: ids, names in three variants, texts, prices as
 * strings, map size and bounds, and nested pictures, categories, audio, markers, info, centre
 * point, tile levels, tiles and country. getAudios, getMarkers, getTiles and getCenter_point
 * create an empty object the first time they find null. Other getters, such as getPics, getCates,
 * getInfo, getTiles_level and getCountry, can return null. setMarkers, setCenter_point and
 * setTitles ignore null, so a lazily created or earlier value survives them, while the remaining
 * setters store whatever they get.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情bean
 */
public class ScenicDetailBean implements Serializable {

    /**
     * id : 1
     * city_id : 1
     * pics : ["/r/ch145.jpg","/r/ch147.jpg"]
     * map_type : 2
     * lat : 22.331272
     * lng : 114.15528
     * name : 香港公园
     * en_name : Victoria Park
     * th_name :
     * thumbnail_id : /r/ch145.jpg
     * short_intro : XXX
     * intro : XXXXXXXXXxx
     * intro_pic_id : 1,3,4
     * normal_price : 100
     * ticket_price : 50
     * sequence :
     * tel :
     * address : XXX
     * en_address :
     * th_address :
     * level : 2
     * map_thumbnail : : /r/ch147.jpg
     * map_level : 2
     * map_width : 1000
     * map_height : 2000
     * is_fav :
     * cates : [{"id":1,"name":"购物猎奇"},{"id":2,"name":"购物猎奇"}]
     * audios : [{"id":1,"name":"花园名字","time":100}]
     * markers : {"page":0,"pagecount":1,"markers":[]}
     * tiles : [{"tile_name":18,"level":18,"tile_width":4096,"tile_height":6130,"width":79329,"height":65536}]
     */

    private int id;
    private int city_id;
    private int map_type;
    /**
     * lat and lng are doubles, while the right-bottom corner below is kept in floats, so the two
     * corners carry different precision.
     */
    private double lat;
    private double lng;
    private String name;
    private String en_name;
    private String th_name;
    private String thumbnail_id;
    private String short_intro;
    private String intro;
    private String intro_pic_id;
    /**
     * Prices stay strings, for example "100" and "50" in the sample. Compare them only after
     * parsing, because as text "100" sorts before "50".
     */
    private String normal_price;
    private String ticket_price;
    private String sequence;
    private String tel;
    private String address;
    private String en_address;
    private String th_address;
    /**
     * level and map_level are strings, whereas the map pixel size fields below are ints (1000 by
     * 2000 in the sample).
     */
    private String level;
    private String map_thumbnail;
    private String map_level;
    private int map_width;
    private int map_height;
    /**
     * An int, so it reads 0 until set; the sample shows an empty value here.
     */
    private int is_fav;
    /**
     * Unlike audios or tiles, this list is not created on demand, so getPics can return null.
     */
    private List<PicBean> pics;
    /**
     * page : 0
     * pagecount : 1
     * markers : []
     */

    private MarkersBean markers;
    private List<CateBean> cates;
    private List<AudioBean> audios;

    /**
     * May be null; toString then prints info=null instead of calling ScenicInfoBean's toString.
     */
    private ScenicInfoBean info;

    /**
     * Reached through getTiles and setTitles as well as setTiles. Only setTiles stores null, and
     * the next getTiles then replaces that null with an empty list.
     */
    private List<TileBean> tiles;

    private String map_pic;

    /**
     * A float holds about seven significant digits. Near 114 degrees, adjacent float values are
     * about 0.0000076 apart, so a sixth decimal place can shift when stored here.
     */
    private float right_bottom_lat;
    private float right_bottom_lng;

    private CenterPosition center_point;
    /**
     * Has no lazy default, so getTiles_level returns null until set.
     */
    private TilesLevel tiles_level;
    private SingleCountryBean country;

    public int getId() {
        return id;
    }

    public List<PicBean> getPics() {
        return pics;
    }

    public int getCity_id() {
        return city_id;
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

    public String getName() {
        return name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getTh_name() {
        return th_name;
    }

    public String getThumbnail_id() {
        return thumbnail_id;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public String getIntro() {
        return intro;
    }

    public String getIntro_pic_id() {
        return intro_pic_id;
    }

    public String getNormal_price() {
        return normal_price;
    }

    public String getTicket_price() {
        return ticket_price;
    }

    public String getMap_pic() {
        return map_pic;
    }

    public void setMap_pic(String map_pic) {
        this.map_pic = map_pic;
    }

    public String getSequence() {
        return sequence;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getEn_address() {
        return en_address;
    }

    public String getTh_address() {
        return th_address;
    }

    public String getLevel() {
        return level;
    }

    public String getMap_thumbnail() {
        return map_thumbnail;
    }

    public String getMap_level() {
        return map_level;
    }

    public List<CateBean> getCates() {
        return cates;
    }

    /**
     * On first read of a null field this stores a new empty ArrayList, so items the caller adds to
     * the returned list stay in this bean. After setAudios(null), the next call creates another
     * empty list.
     */
    public List<AudioBean> getAudios() {
        if(audios == null) {
            audios = new ArrayList<>();
        }
        return audios;
    }

    public ScenicInfoBean getInfo() {
        return info;
    }

    /**
     * Creates and keeps an empty MarkersBean when the field is null, so a caller always gets an
     * object to read from.
     */
    public MarkersBean getMarkers() {
        if(markers == null) {
            markers = new MarkersBean();
        }
        return markers;
    }

    /**
     * Returns the stored list itself, not a copy, so items added to it show up in later getTiles
     * calls and in toString.
     */
    public List<TileBean> getTiles() {
        if(tiles == null) {
            tiles = new ArrayList<>();
        }
        return tiles;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPics(List<PicBean> pics) {
        this.pics = pics;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setMap_type(int map_type) {
        this.map_type = map_type;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setTh_name(String th_name) {
        this.th_name = th_name;
    }

    public void setThumbnail_id(String thumbnail_id) {
        this.thumbnail_id = thumbnail_id;
    }

    public void setShort_intro(String short_intro) {
        this.short_intro = short_intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIntro_pic_id(String intro_pic_id) {
        this.intro_pic_id = intro_pic_id;
    }

    public void setNormal_price(String normal_price) {
        this.normal_price = normal_price;
    }

    public void setTicket_price(String ticket_price) {
        this.ticket_price = ticket_price;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEn_address(String en_address) {
        this.en_address = en_address;
    }

    public void setTh_address(String th_address) {
        this.th_address = th_address;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMap_thumbnail(String map_thumbnail) {
        this.map_thumbnail = map_thumbnail;
    }

    public void setMap_level(String map_level) {
        this.map_level = map_level;
    }

    public void setCates(List<CateBean> cates) {
        this.cates = cates;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }

    public void setInfo(ScenicInfoBean info) {
        this.info = info;
    }

    /**
     * A null argument is ignored, so markers cannot be cleared through this method; an earlier or
     * lazily created value stays.
     */
    public void setMarkers(MarkersBean markers) {
        if (markers != null) {
            this.markers = markers;
        }
    }

    public void setTitles(List<TileBean> titles) {
        if (titles != null) {
            this.tiles = titles;
        }
    }

    public int getMap_height() {
        return map_height;
    }

    public int getMap_width() {
        return map_width;
    }

    public float getRight_bottom_lat() {
        return right_bottom_lat;
    }

    public float getRight_bottom_lng() {
        return right_bottom_lng;
    }

    public void setMap_height(int map_height) {
        this.map_height = map_height;
    }

    public void setMap_width(int map_width) {
        this.map_width = map_width;
    }

    public void setRight_bottom_lat(float right_bottom_lat) {
        this.right_bottom_lat = right_bottom_lat;
    }

    public void setRight_bottom_lng(float right_bottom_lng) {
        this.right_bottom_lng = right_bottom_lng;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public int getIs_fav() {
        return is_fav;
    }

    /**
     * A fresh CenterPosition has centre 0.0, 0.0 and radius 0, so when none was set the caller
     * sees zeros rather than null.
     */
    public CenterPosition getCenter_point() {
        if(center_point == null) {
            center_point = new CenterPosition();
        }
        return center_point;
    }

    /**
     * Ignores null, like setMarkers, so a centre point once stored or lazily created is kept.
     */
    public void setCenter_point(CenterPosition center_point) {
        if (center_point != null) {
            this.center_point = center_point;
        }
    }

    public TilesLevel getTiles_level() {
        return tiles_level;
    }

    public void setTiles_level(TilesLevel tiles_level) {
        this.tiles_level = tiles_level;
    }

    public SingleCountryBean getCountry() {
        return country;
    }

    public void setTiles(List<TileBean> tiles) {
        this.tiles = tiles;
    }

    public void setCountry(SingleCountryBean country) {
        this.country = country;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so null audios, markers or tiles print as null and no lazy
        // object is created. map_pic, map_width, map_height, the right-bottom corner,
        // center_point, tiles_level and country are left out. markers and tiles appear under the
        // labels makers and titles.
        return "ScenicDetailBean{" +
                "id=" + id +
                ", pics='" + pics + '\'' +
                ", city_id='" + city_id + '\'' +
                ", map_type='" + map_type + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                ", th_name='" + th_name + '\'' +
                ", thumbnail_id='" + thumbnail_id + '\'' +
                ", short_intro='" + short_intro + '\'' +
                ", intro='" + intro + '\'' +
                ", intro_pic_id='" + intro_pic_id + '\'' +
                ", normal_price='" + normal_price + '\'' +
                ", ticket_price='" + ticket_price + '\'' +
                ", sequence='" + sequence + '\'' +
                ", tel='" + tel + '\'' +
                ", address='" + address + '\'' +
                ", en_address='" + en_address + '\'' +
                ", th_address='" + th_address + '\'' +
                ", level='" + level + '\'' +
                ", map_thumbnail='" + map_thumbnail + '\'' +
                ", map_level='" + map_level + '\'' +
                ", is_fav='" + is_fav + '\'' +
                ", cates=" + cates +
                ", audios='" + audios + '\'' +
                ", info=" + info +
                ", makers=" + markers +
                ", titles=" + tiles +
                '}';
    }

    /**
     * Centre coordinates are stored as doubles and the radius as a float; all three stay zero
     * until set. Implementing Serializable lets it travel with its enclosing bean.
     */
    public static class CenterPosition implements Serializable {
        private double center_lat;
        private double center_lng;
        private float location_radius;

        public double getCenter_lat() {
            return center_lat;
        }

        public double getCenter_lng() {
            return center_lng;
        }

        public float getLocation_radius() {
            return location_radius;
        }

        public void setCenter_lat(double center_lat) {
            this.center_lat = center_lat;
        }

        public void setCenter_lng(double center_lng) {
            this.center_lng = center_lng;
        }

        public void setLocation_radius(float location_radius) {
            this.location_radius = location_radius;
        }
    }

    /**
     * Holds min and max level values and a host string exactly as set; nothing here orders
     * min_level below max_level.
     */
    public static class TilesLevel implements Serializable {

        private int min_level;
        private int max_level;
        private String host;

        public int getMin_level() {
            return min_level;
        }

        public void setMin_level(int min_level) {
            this.min_level = min_level;
        }

        public int getMax_level() {
            return max_level;
        }

        public void setMax_level(int max_level) {
            this.max_level = max_level;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

    }
}
