/*
 * Holds a country id and a type, both fixed at construction. toParams sends them as decimal
 * strings under the keys country_id and type.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class HomeRequestBean extends BaseRequestBean {
    private int country_id;
    private int type;

    public HomeRequestBean(int country_id, int type) {
        this.country_id = country_id;
        this.type = type;
    }

    /**
     * Leaves country_id at 0, and toParams still puts it. For example, new HomeRequestBean(2)
     * sends country_id "0" and type "2".
     */
    public HomeRequestBean(int type) {
        this.type = type;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("country_id", String.valueOf(country_id));
        params.put("type", String.valueOf(type));

        return TextUtil.mapToString(params);
    }
}
