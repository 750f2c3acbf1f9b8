/*
 * Forwards app lifecycle and page events to two analytics SDKs, MobclickAgent and TCAgent. init
 * must run once before the other methods. onPageStart and onPageEnd feed both SDKs, while onPause
 * and onResume feed only MobclickAgent, so page calls should be paired.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class AgentStatistics {

    public static void init(Context context) {
        MobclickAgent.openActivityDurationTrack(true);
        // Crash capture is switched off in both SDKs; the TCAgent setting is applied only after
        // its init.
        MobclickAgent.setCatchUncaughtExceptions(false);
        TCAgent.LOG_ON = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The app and channel ids come from manifest meta-data; if the package is not found,
            // the error is only printed and TCAgent.init is skipped.
            String appId = appInfo.metaData.getString("TD_APP_ID");
            String channelId = appInfo.metaData.getString("TD_CHANNEL_ID");
            TCAgent.init(context, appId, channelId+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TCAgent.setReportUncaughtExceptions(false);
    }

    public static void onPageStart(Context context, String pageName) {
        MobclickAgent.onPageStart(pageName);
        TCAgent.onPageStart(context, pageName);
    }

    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPageEnd(Context context,String pageName){
        MobclickAgent.onPageEnd(pageName);
        TCAgent.onPageEnd(context, pageName);
    }
}
