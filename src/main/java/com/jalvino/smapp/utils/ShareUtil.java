/*
 * Configures the Umeng social SDK to share a link, text and image to QQ, QZone, WeChat, WeChat
 * Moments and Sina. share() then opens the SDK's share board, while directShare() posts straight
 * to one platform picked by a type code. Both methods follow the same order: rewrite the URL,
 * fetch the service registered under "com.umeng.share", set the text and image, register one
 * handler per platform with the rewritten URL and title, set the Sina SSO handler, and only then
 * open the board or share. Nothing is kept between calls, so every call rebuilds the whole setup.
 */
package com.jalvino.smapp.utils;

import android.app.Activity;

import com.jalvino.smapp.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareUtil {

    /**
     * Type codes for directShare's type argument; a value outside 1 to 6 keeps the WeChat default
     * chosen in its switch.
     */
    public static final int WEIXIN = 1;
    public static final int WEIXIN_CIRCLE = 2;
    public static final int QQ = 3;
    public static final int QQZONE = 4;
    public static final int QQWEIBO = 5;
    public static final int SINA = 6;

    /**
     * Everything from the first "access" onward is dropped, and "/type/2" is always appended, even
     * when "access" is absent: "a/5" becomes "a/5/type/2". A null shareUrl throws at contains().
     */
    public static void share(final Activity context, final String title, String shareUrl, String shortIntro, String imageUrl) {
        // 去掉 access 及其后的部分，再追加分享类型
        if(shareUrl.contains("access")){
            int index = shareUrl.indexOf("access");
            shareUrl=shareUrl.substring(0,index);
        }
        shareUrl+="/type/2";
        // The service is looked up by the same descriptor in both methods, so the content and
        // handlers set below go to the service stored under that key.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置分享内容

        mController.setShareContent(shortIntro+"（语音导游APP-全球景点讲解语音导游）");

        // A null or empty imageUrl falls back to the bundled logo, so the share always carries an
        // image.
        if (imageUrl != null && !imageUrl.equals("")) {
            mController.setShareMedia(new UMImage(context, imageUrl));
        } else {
            mController.setShareMedia(new UMImage(context, R.mipmap.logo_white_bg));
        }


        // 设置QQ、空间AppKey
        String appId = "YOUR_QQ_APP_ID";
        String appSecret = "YOUR_QQ_APP_SECRET";
            // 添加QQ支持并设定目标分享url
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
                    appId, appSecret);
            // The QQ handler gets its title before it is added to the SDK and its target URL
            // after; the QZone handler below gets only the target URL and no title.
            qqSsoHandler.setTitle(title);
            qqSsoHandler.addToSocialSDK();
            qqSsoHandler.setTargetUrl(shareUrl);

            // 添加QQ空间支持并设定目标分享url
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
                    appId, appSecret);
            qZoneSsoHandler.addToSocialSDK();
            qZoneSsoHandler.setTargetUrl(shareUrl);

            // 设置微信AppID和appSecret
            String wxAppId = "YOUR_WEIXIN_APP_ID";
            String wxSecret = "YOUR_WEIXIN_APP_SECRET";
            // 添加微信平台

            UMWXHandler wxHandler = new UMWXHandler(context, wxAppId, wxSecret);
            // Each WeChat handler gets its target URL and title before addToSocialSDK(). The
            // Moments handler below is built the same way and differs only by setToCircle(true).
            wxHandler.setTargetUrl(shareUrl);
            wxHandler.setTitle(title);
            wxHandler.addToSocialSDK();

            // 添加微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppId, wxSecret);
            wxCircleHandler.setTargetUrl(shareUrl);
            wxCircleHandler.setTitle(title);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

        // Sina is set up through an SSO handler on the controller's config rather than through an
        // app id and secret like the others.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Runs last, so the board opens only after every platform handler and the share content
        // have been set.
        mController.openShare(context, false);
    }

    /**
     * Shares straight to the platform chosen by type, without the board. Unlike share(), imageUrl
     * goes to UMImage unchecked and there is no logo fallback.
     */
    public static void directShare(final Activity context, final String title, String shareUrl, String shortIntro, String imageUrl, int type) {
        if(shareUrl.contains("access")){
            int index = shareUrl.indexOf("access");
            shareUrl=shareUrl.substring(0,index);
        }
        shareUrl+="/type/2";

        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent(shortIntro+"（语音导游APP-全球景点讲解语音导游）");
        mController.setShareMedia(new UMImage(context, imageUrl));
        String appId = "YOUR_QQ_APP_ID";
        String appSecret = "YOUR_QQ_APP_SECRET";
        // 添加QQ支持并设定目标分享url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
                appId, appSecret);
        qqSsoHandler.setTitle(title);
        qqSsoHandler.addToSocialSDK();
        qqSsoHandler.setTargetUrl(shareUrl);

        // 添加QQ空间支持并设定目标分享url
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
                appId, appSecret);
        qZoneSsoHandler.addToSocialSDK();
        qZoneSsoHandler.setTargetUrl(shareUrl);
        String wxAppId = "YOUR_WEIXIN_APP_ID";
        String wxSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(context, wxAppId, wxSecret);
        wxHandler.setTargetUrl(shareUrl);
        wxHandler.setTitle(title);
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppId, wxSecret);
        wxCircleHandler.setTargetUrl(shareUrl);
        wxCircleHandler.setTitle(title);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Starts as WeChat, so a type not matched below, such as 0, shares to WeChat.
        SHARE_MEDIA shareType = SHARE_MEDIA.WEIXIN;
        switch (type) {
            case WEIXIN:
                shareType = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                shareType = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QQ:
                shareType = SHARE_MEDIA.QQ;
                break;
            case QQZONE:
                shareType = SHARE_MEDIA.QZONE;
                break;
            case QQWEIBO:
                shareType = SHARE_MEDIA.TENCENT;
                break;
            case SINA:
                shareType = SHARE_MEDIA.SINA;
                break;
        }
        // The listener shows one short toast when the share starts and another on completion;
        // statusCode is not checked, so the second toast appears whatever the result.
        mController.directShare(context, shareType, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                ToastUtil.showShortToast(context, "11111");
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int statusCode,
                                   SocializeEntity socializeEntity) {
                ToastUtil.showShortToast(context, "2222");
            }
        });

    }

    public void activityResult() {
    }
}
