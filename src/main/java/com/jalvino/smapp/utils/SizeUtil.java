/*
 * Converts byte counts to megabytes (1024 × 1024 bytes), either as a float rounded to two decimals
 * or as a "done/total" text.
 */
package com.jalvino.smapp.utils;

import java.text.DecimalFormat;

public class SizeUtil {

    private static final DecimalFormat DF = new DecimalFormat("0.00");

    /**
     * B转换为M，保留两位小数
     */
    public static float BtoM(long bytes) {

        float result = bytes / 1024.0F / 1024.0F;
        return (float) Math.round(result * 100) / 100;
    }

    /**
     * 获取下载比例的文字和大小
     */
    public static String getDownloadPerSize(long downloadSize, long totalSize) {
        // For example, 1572864 and 3145728 give "1.50M/3.00M".
        return DF.format((float) downloadSize / 1024 / 1024) + "M/" + DF.format((float) totalSize / 1024 / 1024) + "M";
    }
}
