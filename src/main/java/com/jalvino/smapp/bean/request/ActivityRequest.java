/*
 * Holds one access token, which toParams puts under the key access_token in a map and hands to
 * TextUtil.mapToString to build the parameter text.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * Keeps its own access_token field; toParams never reads the inherited accessToken.
 */
public class ActivityRequest extends BaseRequestBean {
    private String access_token;

    public ActivityRequest(String access_token) {
        this.access_token = access_token;
    }

    /**
     * With this constructor access_token stays null, so the map entry holds a null value.
     */
    public ActivityRequest() {
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        return TextUtil.mapToString(params);
    }
}
