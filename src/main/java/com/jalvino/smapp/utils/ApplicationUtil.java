/*
 * Implements "press back twice to exit" with one static timestamp shared by every caller, so
 * presses in different activities count toward the same pair.
 */
package com.jalvino.smapp.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

public class ApplicationUtil {
    private static long firstPressTime = 0;

    /**
     * 连按两次返回键退出：第一次提示并返回 false，2 秒内再按一次返回 true
     */
    public static boolean canExit(Activity activity) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot shorten or stretch the
        // 2-second window.
        long now = SystemClock.elapsedRealtime();
        // Example: first press at 10000 ms; a press at 11500 is 1500 ms later and exits, while one
        // at 12500 is 2500 ms later and starts a new pair with another toast.
        if (firstPressTime == 0 || now - firstPressTime > 2000) {
            firstPressTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Reset so that the next call again needs two presses.
        firstPressTime = 0;
        return true;
    }
}
