/*
 * Asks whether one object is in the user's favourites, sending the token, type and id as
 * parameters.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 是否已收藏 (type 1 景区)
 */
public class CheckIsFavRequest extends BaseRequestBean {
    private String access_token;
    private int type;
    private int id;

    public CheckIsFavRequest(String access_token, int type, int id) {
        this.access_token = access_token;
        this.type = type;
        this.id = id;
    }

    @Override
    public String toParams() {
        // Numbers become decimal strings, so type 1 and id 42 go out as "1" and "42".
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("type", String.valueOf(type));
        params.put("id", String.valueOf(id));
        return TextUtil.mapToString(params);
    }
}
