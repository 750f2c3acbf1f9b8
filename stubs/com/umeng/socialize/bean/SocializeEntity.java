// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// what one share carried: text, image, platform (null for the share board) and the target url
// set on that platform's handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
    private final String shareContent;
    private final UMImage media;
    private final SHARE_MEDIA platform;
    private final String targetUrl;

    public SocializeEntity(String shareContent, UMImage media, SHARE_MEDIA platform, String targetUrl) {
        this.shareContent = shareContent;
        this.media = media;
        this.platform = platform;
        this.targetUrl = targetUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMImage getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
