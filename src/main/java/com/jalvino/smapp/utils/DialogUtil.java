/*
 * Wraps a ProgressDialog that shows a loading message, the built-in text by default, and exposes
 * only show and dismiss.
 */
package com.jalvino.smapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */

public class DialogUtil {
    private ProgressDialog mDialog;
    private final static String sDefaultMessage = "正在加载...";

    public DialogUtil(Context context) {
        this(context, sDefaultMessage);
    }

    public DialogUtil(Context context, String message) {
        mDialog = new ProgressDialog(context);
        // Touches outside the dialog don't close it, so callers must call dismiss.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(message);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
