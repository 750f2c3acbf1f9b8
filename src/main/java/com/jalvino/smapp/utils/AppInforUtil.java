/*
 * Returns the app's version code through ExampleUtil.GetVersionCode, which gives 0 when the lookup
 * fails.
 */
package com.jalvino.smapp.utils;

import android.content.Context;

public class AppInforUtil {

    public static int getVersionCode(Context context) {
        return ExampleUtil.GetVersionCode(context);
    }
}
