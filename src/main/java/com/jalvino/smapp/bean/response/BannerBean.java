/*
 * One carousel entry with a title, a link url and a picture address; it has only getters, so its
 * values come from deserialization.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerBean implements Serializable {
    private String title;
    private String url;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
