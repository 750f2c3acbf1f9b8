/*
 * Wraps a phone number and the code to check in a Param; toParams returns null, so neither value
 * goes into a parameter string.
 */
package com.jalvino.smapp.bean.request;

/**
 * 校验验证码 (JSON body)
 */
public class CheckCodeRequest extends BaseRequestBean {
    private Param param;

    public CheckCodeRequest(Param param) {
        this.param = param;
    }

    @Override
    public String toParams() {
        return null;
    }

    public static class Param {
        private String authCode;
        private String phone;

        public Param(String authCode, String phone) {
            this.authCode = authCode;
            this.phone = phone;
        }
    }
}
