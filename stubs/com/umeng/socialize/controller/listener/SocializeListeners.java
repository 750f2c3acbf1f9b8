// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// the share listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
    }
}
