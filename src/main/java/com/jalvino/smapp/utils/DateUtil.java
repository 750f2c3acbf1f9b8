/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds.
 */
package com.jalvino.smapp.utils;

import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒转为 HH:mm:ss
     */
    public static String getHHMMSS(int ms) {
        int s = ms / 1000;
        // Example: 3725000 ms -> 3725 s -> "01:02:05"; hours do not wrap at 24, and Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
