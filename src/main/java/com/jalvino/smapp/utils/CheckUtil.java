/*
 * Validates a phone number and, on failure, shows the reason as a short toast instead of returning
 * it.
 */
package com.jalvino.smapp.utils;

import android.content.Context;

/**
 * 类似的公用工具常放此类
 */

public class CheckUtil {
    /**
     * 验证手机号码不能为空且长度为11位
     *
     * @param context
     * @param phoneNumber
     */
    public static boolean checkPhoneNumber(Context context, String phoneNumber) {
        String error = "";
        if (phoneNumber == null || "".equals(phoneNumber)) {
            error = "手机号码不能为空";
        } else if (phoneNumber.length() != 11) {
            error = "手机号码格式不正确";
        }
        if ("".equals(error)) {
            return true;
        } else {
            ToastUtil.showShortToast(context, error);
            return false;
        }
    }
}
