/*
 * Reads this app's own version name and version code from the package manager, returning "" or 0
 * when the package lookup fails.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ExampleUtil {

    /**
     * @return 版本名，如 "2.1"
     */
    public static String GetVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * @return 版本号
     */
    public static int GetVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 doubles as the failure value.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app by its own package name with no extra flags; NameNotFoundException is
     * logged and turned into null, which both public methods map to their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
