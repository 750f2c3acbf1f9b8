package com.jalvino.smapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class AgentStatistics {

    public static void init(Context mContext) {
        MobclickAgent.openActivityDurationTrack(true);
        // Crash capture is switched off in both SDKs, here and again at the end, so neither one
        // reports uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
        TCAgent.LOG_ON = true;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The manifest must declare TD_APP_ID and TD_CHANNEL_ID as meta-data. Only
            // NameNotFoundException is caught here.
            String TD_APP_ID = appInfo.metaData.getString("TD_APP_ID");
            String TD_CHANNEL_ID = appInfo.metaData.getString("TD_CHANNEL_ID");
            // Concatenating "" turns a missing channel id into the text "null".
            TCAgent.init(mContext, TD_APP_ID, TD_CHANNEL_ID+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TCAgent.setReportUncaughtExceptions(false);
    }

    public static void onPageStart(Context mContext, String END_NAME) {
        MobclickAgent.onPageStart(END_NAME);
        TCAgent.onPageStart(mContext, END_NAME);
    }

    /**
     * onPause and onResume report only to MobclickAgent, not to TCAgent.
     */
    public static void onPause(Context mContext){
        MobclickAgent.onPause(mContext);
    }

    public static void onResume(Context mContext){
        MobclickAgent.onResume(mContext);
    }

    public static void onPageEnd(Context mContext,String onPageEnd){
        MobclickAgent.onPageEnd(onPageEnd);
        TCAgent.onPageEnd(mContext, onPageEnd);
    }
}
