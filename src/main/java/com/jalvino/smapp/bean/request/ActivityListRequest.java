/*
 * Holds the query for a list of guides or activities and turns part of it into request parameters
 * through TextUtil.mapToString.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 攻略/活动列表请求 (type 1 攻略, 2 活动, 5 收藏的攻略)
 */
public class ActivityListRequest extends BaseRequestBean {
    private int country_id;
    private int city_id;
    private int type;
    private String keyword;
    private int page;
    private int page_size;
    private String access_token;

    public ActivityListRequest() {
    }

    /**
     * The shorter constructors leave the other fields unset: the ints at 0, and keyword and
     * access_token null.
     */
    public ActivityListRequest(int type) {
        this.type = type;
    }

    public ActivityListRequest(int type, String keyword, int page, int page_size) {
        this.type = type;
        this.keyword = keyword;
        this.page = page;
        this.page_size = page_size;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Used as a cache key: only country_id, city_id and type, not the page or the token.
     */
    @Override
    public String toParams() {
        // Ints go in as decimal strings, so an unset country or city is sent as "0". For example,
        // type 2 with no ids gives country_id "0", city_id "0" and type "2". keyword, page,
        // page_size and access_token stay on the object and never reach this map.
        HashMap<String, String> params = new HashMap<>();
        params.put("country_id", String.valueOf(country_id));
        params.put("city_id", String.valueOf(city_id));
        params.put("type", String.valueOf(type));
        return TextUtil.mapToString(params);
    }
}
