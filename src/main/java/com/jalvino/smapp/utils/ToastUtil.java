/*
 * Shows short toasts from a string resource or from text, plus a variant that shows only when
 * Commons.IS_DEBUG is true.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalvino.smapp.commons.Commons;

public class ToastUtil {

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 仅调试模式下显示
     */
    public static void debugToast(Context context, String text) {
        // When the flag is false, the text is dropped and nothing is shown.
        if (Commons.IS_DEBUG) {
            showShortToast(context, text);
        }
    }
}
