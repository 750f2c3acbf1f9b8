/*
 * One area name, Serializable so it can travel inside a ScenicBean.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class AreaBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
