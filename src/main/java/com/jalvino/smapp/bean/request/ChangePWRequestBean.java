/*
 * Holds a nested serializable Param with account, verification and password strings in public
 * fields.
 */
package com.jalvino.smapp.bean.request;

import java.io.Serializable;

public class ChangePWRequestBean extends BaseRequestBean {
    public Param param;

    public ChangePWRequestBean(Param param) {
        this.param = param;
    }

    /**
     * Its fields are public, so callers can read or replace the values directly, and Java
     * serialization writes all three.
     */
    public static class Param implements Serializable {
        public String account;
        public String verification;
        public String password;

        public Param(String account, String verification, String password) {
            this.account = account;
            this.verification = verification;
            this.password = password;
        }
    }

    @Override
    public String toParams() {
        return null;
    }
}
