/*
 * Carries a favourite id and a type set through setters. toParams turns both into decimal strings
 * under the keys favId and type, then passes the map to TextUtil.mapToString.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class CollectionRequest extends BaseRequestBean {
    private int favId;
    private int type;

    public CollectionRequest() {
    }

    public int getFavId() {
        return favId;
    }

    public int getType() {
        return type;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unset fields go out as "0". For example, favId 12 and type 1 put "12" under favId and "1"
     * under type.
     */
    @Override
    public String toParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("favId", String.valueOf(favId));
        hashMap.put("type", String.valueOf(type));
        return TextUtil.mapToString(hashMap);
    }
}
