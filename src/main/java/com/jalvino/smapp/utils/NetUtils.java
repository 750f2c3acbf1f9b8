/*
 * Reports whether the active network is connected, and whether it is Wi-Fi, both from
 * ConnectivityManager's active network info.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前是否通过 Wi-Fi 连网
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Needs both a live connection and the Wi-Fi type; a connected mobile network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
