/*
 * Sends one country_id parameter as a decimal string, so id 86 goes out as "86". There is no
 * setter, so each id needs a new request.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class SearchCountryIdRequest extends BaseRequestBean {
    private int country_id;

    public SearchCountryIdRequest(int country_id) {
        this.country_id = country_id;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("country_id", String.valueOf(country_id));
        return TextUtil.mapToString(params);
    }
}
