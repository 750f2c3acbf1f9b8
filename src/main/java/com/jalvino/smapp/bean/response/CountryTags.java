package com.jalvino.smapp.bean.response;

/**
 * 国家标签; id is a decimal String
 */
public class CountryTags {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
