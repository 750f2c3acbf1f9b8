/*
 * Wraps a nested Params that holds account and password strings. The constructor and setParams
 * both store the given Params, replacing any earlier one.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class LoginRequestBean extends BaseRequestBean {
    private Params param;

    public LoginRequestBean(Params param) {
        this.param = param;
    }

    public void setParams(Params param) {
        this.param = param;
    }

    /**
     * Has no accessors, so its two strings are fixed once the constructor runs.
     */
    public static class Params {
        private String account;
        private String password;

        public Params(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    @Override
    public String toParams() {
        HashMap<String, String> params = new HashMap<>();

        return TextUtil.mapToString(params);
    }
}
