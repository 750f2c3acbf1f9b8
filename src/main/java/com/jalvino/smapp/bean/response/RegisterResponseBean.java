/*
 * Reply to registration, with the new account under result.info; getResult is null when the reply
 * has no result.
 */
package com.jalvino.smapp.bean.response;

/**
 * 注册返回, result.info 为新用户信息
 */
public class RegisterResponseBean extends BaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private LoginAccountInfo info;

        public LoginAccountInfo getInfo() {
            return info;
        }
    }
}
