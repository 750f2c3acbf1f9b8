/*
 * Hides the soft keyboard using the window token of the view that has focus in an Activity.
 */
package com.jalvino.smapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * 隐藏软键盘（context 为 Activity 时按其当前焦点）
     */
    public static void hideSystemKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity has a focused view to take the window token from; any other context, or
        // an Activity with no focused view, makes the call do nothing.
        View view = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
