/*
 * Logging helpers whose methods that take a tag have empty bodies, so no calls produce output; the
 * methods without a tag pass the fixed TAG on to them.
 */
package com.jalvino.smapp.download.util;

public class L {
    private static final String TAG = "MultiThreadDownload";

    public static void d(String tag, String msg){
    }
    public static void d(String msg){
        d(TAG, msg);
    }

    public static void i(String tag, String msg){
    }
    public static void i(String msg){
        i(TAG, msg);
    }

    public static void e(String tag, String msg){
    }
    public static void w(String msg){
        w(TAG, msg);
    }

    public static void w(String tag, String msg){
    }
}
