/*
 * Collects the country, city and scenic ids for a download query through setters. toParams sends
 * all three as decimal strings under the keys country_id, city_id and scenic_id via
 * TextUtil.mapToString.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class DownloadRequestBean extends BaseRequestBean {
    private int country_id;//国家ID
    private int city_id;  //地区ID
    private int scenic_id;  //景区ID

    public DownloadRequestBean() {
    }

    public int getCountry_id() {
        return country_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getScenic_id() {
        return scenic_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setScenic_id(int scenic_id) {
        this.scenic_id = scenic_id;
    }
    /**
     * Every key is always put, so an id that was never set is sent as "0". For example, calling
     * only setScenic_id(15) yields country_id "0", city_id "0" and scenic_id "15".
     */
    @Override
    public String toParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("country_id", String.valueOf(country_id));
        hashMap.put("city_id", String.valueOf(city_id));
        hashMap.put("scenic_id", String.valueOf(scenic_id));
        return TextUtil.mapToString(hashMap);
    }
}
