/*
 * One city with name, pingyin and en_name; it has only getters, so its values come from
 * deserialization.
 */
package com.jalvino.smapp.bean.response;

/**
 * 城市 (pingyin 首字母用于分组)
 */
public class CityEntity {
    private String name;
    private String pingyin;
    private String en_name;

    public String getName() {
        return name;
    }

    public String getPingyin() {
        return pingyin;
    }

    public String getEn_name() {
        return en_name;
    }
}
