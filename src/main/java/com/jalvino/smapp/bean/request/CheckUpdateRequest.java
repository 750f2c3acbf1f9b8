/*
 * Sends only the app_channel string as the parameter for an update check; a null channel is put
 * into the map as null.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 检查更新, app_channel = "<包名>_<渠道>_android"
 */
public class CheckUpdateRequest extends BaseRequestBean {
    private String app_channel;

    public CheckUpdateRequest(String app_channel) {
        this.app_channel = app_channel;
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_channel", app_channel);
        return TextUtil.mapToString(params);
    }
}
