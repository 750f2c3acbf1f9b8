/*
 * Common base for the request parameter beans. It implements the litesuits HttpParamModel type and
 * holds platform type and version, app version, access token and phone model. Each subclass must
 * supply toParams.
 */
package com.jalvino.smapp.bean.request;

import com.litesuits.http.request.param.HttpParamModel;

public abstract class BaseRequestBean implements HttpParamModel {
    /**
     * Defaults to "Android"; only the four-argument constructor overwrites it, even when given
     * null.
     */
    protected String platformType = "Android";
    protected String platformVersion;

    protected String appVersion;
    protected String accessToken;
    protected String phoneModel;

    /**
     * Sets four of the five fields. phoneModel is left null here and in the no-arg constructor.
     */
    public BaseRequestBean(String platformType, String platformVersion, String appVersion, String accessToken) {
        this.platformType = platformType;
        this.platformVersion = platformVersion;
        this.appVersion = appVersion;
        this.accessToken = accessToken;
    }

    public BaseRequestBean() {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public abstract String toParams();
}
