// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// the image of a share: a url, or an app drawable (toUrl() is then null).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
    }

    public String toUrl() {
        return url;
    }
}
