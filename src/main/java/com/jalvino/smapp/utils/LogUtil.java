/*
 * Offers log methods for each level, with tag and class overloads, but every body is empty, so
 * calls have no effect and output is off in one place.
 */
package com.jalvino.smapp.utils;

import android.text.TextUtils;

/**
 * 日志管理（当前不输出任何日志）
 */


public class LogUtil {

    public static void d(String logTag, String msg) {
    }

    public static void d(Class<?> className, String msg) {
    }

    public static void i(String logTag, String msg) {
    }

    public static void i(Class<?> className, String msg) {
    }

    public static void w(String logTag, String msg) {
    }

    public static void w(String logTag, String msg, Throwable tr) {
    }

    public static void e(String logTag, String msg) {
    }

    public static void e(String logTag, String msg, Throwable tr) {
    }

    public static void w(Class<?> className, String msg) {
    }

    public static void e(Class<?> className, String msg) {
    }

    public static void e(Class<?> className, String msg, Throwable tr) {
    }

    public static void v(String logTag, String msg) {
    }

    /**
     * 防止一次输出过多内容，如果输出超过3000字符则截取，如果输出串为空则返回空串
     *
     * @param msg
     * @return
     */
    private static String cleanStr(String msg) {
        // Null or empty input becomes the empty string; anything longer than 3000 characters is
        // cut, so a 5000-character message keeps characters 0 to 2999.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        } else if (msg.length() > 3000) {
            msg = msg.substring(0, 3000);
        }
        return msg;
    }
}
