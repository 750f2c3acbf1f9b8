// Stand-in for the Umeng social share SDK, which shares through the platforms' apps and servers:
// the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT, SINA
}
