/*
 * Login response: result holds a LoginResponseResult with the LoginAccountInfo plus a status and a
 * message as strings. toString prints errorCode, errorMsg and that result.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class LoginResponseBean extends BaseResponseBean{

    public LoginResponseResult result;

    /**
     * An inner (non-static) class, so each instance is tied to an enclosing LoginResponseBean.
     */
    public class LoginResponseResult implements Serializable{

        public LoginAccountInfo info;
        public String optStatus,optMsg;



        @Override
        public String toString() {
            return "LoginResponseResult{" +
                    "info=" + info +
                    ", optStatus='" + optStatus + '\'' +
                    ", optMsg='" + optMsg + '\'' +
                    '}';
        }
    }



    @Override
    public String toString() {
        return "errorCode=" + errorCode +
                "errorMsg" + errorMsg +
                "LoginResponseBean{" +
                "result=" + result +
                '}';
    }
}
