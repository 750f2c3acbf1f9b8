// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// keeps the text and image handed to it; a share records them with the platform and its target
// url (getEntity). openShare opens no board (there is no platform to pick here); directShare
// answers the listener as a completed share: onStart, then onComplete with status 200.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private String shareContent;
    private UMImage shareMedia;
    private SocializeEntity entity;

    UMSocialService() {
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMImage shareMedia) {
        this.shareMedia = shareMedia;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /**
     * The last share (or share board) with what it carried; null before any.
     */
    public SocializeEntity getEntity() {
        return entity;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        entity = new SocializeEntity(shareContent, shareMedia, null, null);
    }

    public void directShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        UMSsoHandler handler = getConfig().getSsoHandler(platform);
        final SocializeEntity shared = new SocializeEntity(shareContent, shareMedia, platform,
                handler == null ? null : handler.getTargetUrl());
        entity = shared;
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, shared);
            }
        });
    }
}
