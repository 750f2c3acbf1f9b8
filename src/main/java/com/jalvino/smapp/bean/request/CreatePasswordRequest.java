/*
 * Holds an access token and a nested Param with an account, a new password and an old password.
 * Param has a getter and setter for each field, and setParam swaps the whole Param. Both classes
 * override toString; the outer one prints the Param through string concatenation, which calls
 * Param.toString.
 */
package com.jalvino.smapp.bean.request;

public class CreatePasswordRequest extends BaseRequestBean {
    private Param param;

    public CreatePasswordRequest(String accessToken, Param param) {
        this.accessToken = accessToken;
        this.param = param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * Built only through the three-argument constructor. Any of the strings may be null and is
     * kept as given.
     */
    public static class Param {
        private String account;
        private String password;
        private String oldPassword;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }

        public Param(String account, String password, String oldPassword) {
            this.account = account;
            this.password = password;
            this.oldPassword = oldPassword;
        }

        /**
         * Puts each value in single quotes. For example, ("a", "b", "c") prints Param{account='a',
         * password='b', oldPassword='c'}, and a null value prints as 'null'.
         */
        @Override
        public String toString() {
            return "Param{" +
                    "account='" + account + '\'' +
                    ", password='" + password + '\'' +
                    ", oldPassword='" + oldPassword + '\'' +
                    '}';
        }
    }
    @Override
    public String toParams() {
        return null;
    }


    /**
     * When param is null, the concatenation prints param=null instead of calling Param.toString.
     */
    @Override
    public String toString() {
        return "CreatePasswordRequest{" +
                "param=" + param +
                '}';
    }
}
