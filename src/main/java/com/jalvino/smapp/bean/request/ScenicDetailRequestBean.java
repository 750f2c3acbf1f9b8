/*
 * Implements HttpParamModel directly instead of extending BaseRequestBean, so it has none of that
 * base's platform, app-version or token fields. Callers set marker, tiles and an access token
 * through setters.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;
import com.litesuits.http.request.param.HttpParamModel;

import java.util.HashMap;

public class ScenicDetailRequestBean implements HttpParamModel {
    private int marker;
    private int tiles;
    private String access_token;

    public ScenicDetailRequestBean() {
    }

    public int getMarker() {
        return marker;
    }

    public int getTiles() {
        return tiles;
    }

    // The user id is not kept or sent.
    public void setUser_id(int user_id) {
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public void setTiles(int tiles) {
        this.tiles = tiles;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Only marker and tiles go into the map, both as decimal strings. access_token stays on the
     * object but is not added here; for example, marker 1 and tiles 0 with any token give just
     * marker "1" and tiles "0".
     */
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("marker", String.valueOf(marker));
        params.put("tiles", String.valueOf(tiles));
        return TextUtil.mapToString(params);
    }
}
