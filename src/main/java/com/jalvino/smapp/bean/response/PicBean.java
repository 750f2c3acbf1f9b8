/*
 * Pairs an image name, such as the relative path /r/ch145.jpg, with its URL as a serializable
 * value. This lets it sit in ScenicDetailBean's pics list when that bean is serialized.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class PicBean implements Serializable {

    @Override
    public String toString() {
        return "PicBean{" +
                "name='" + name + '\'' +
                ", pic_url='" + pic_url + '\'' +
                '}';
    }

    /**
     * name : /r/ch145.jpg
     */

    private String name;
    private String pic_url;

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
