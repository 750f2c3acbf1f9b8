/*
 * Builds a DES-encrypted access token from the stored login and the device IMEI. It also exposes
 * the IMEI lookup it uses.
 */
package com.jalvino.smapp.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jalvino.smapp.bean.JsonBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.DESUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;

public class EncryptionManager {

    /**
     * @return accessToken字段，需要经过des加密
     */
    public static String getAccessToken(Context context) {
        LoginAccountInfo info = SharedPreferencesUtil.getUserInfo();
        String accessToken = "";
        // With no stored uid the method returns an empty token and reads no IMEI.
        if (!info.getUid().equals("")) {
            String imei = getIMEI(context);
            // The payload holds the account, the numeric uid, the current time in milliseconds,
            // the IMEI and "android". Integer.valueOf sits outside the try, so a uid that is not
            // numeric throws NumberFormatException to the caller.
            JsonBean json = new JsonBean(info.account, Integer.valueOf(info.getUid()), System.currentTimeMillis(), imei, "android");
            DESUtil desUtil = new DESUtil();
            try {
                // An encryption error is only printed, and the token stays empty.
                accessToken = desUtil.encrypt(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accessToken;
    }

    /**
     * @return 获得手机的IMEI号
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
