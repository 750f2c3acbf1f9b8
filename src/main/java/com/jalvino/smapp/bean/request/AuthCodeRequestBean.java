/*
 * Carries the values for an auth-code request in a nested Param: a send type, a phone number, a
 * type code and an optional version code. param is public, so callers may replace it after
 * construction.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class AuthCodeRequestBean extends BaseRequestBean {
    public Param param;

    public AuthCodeRequestBean(Param param) {
        this.param = param;
    }

    public static class Param {
        private int sendType;
        private String phone;
        private int type;
        private int versionCode;

        /**
         * Leaves versionCode at 0; use the four-argument form when a version code must be set.
         */
        public Param(int sendType, String phone, int type) {
            this.sendType = sendType;
            this.phone = phone;
            this.type = type;
        }

        public Param(int sendType, String phone, int type, int versionCode) {
            this.sendType = sendType;
            this.phone = phone;
            this.type = type;
            this.versionCode = versionCode;
        }
    }


    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();
        return TextUtil.mapToString(params);
    }
}
