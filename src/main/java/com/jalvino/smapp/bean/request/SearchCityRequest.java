/*
 * Turns a city search keyword into a one-entry parameter map; the keyword is passed as given, and
 * a null keyword goes in as null.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class SearchCityRequest extends BaseRequestBean {
    private String keyword;

    public SearchCityRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        return TextUtil.mapToString(params);
    }
}
