/*
 * Response to a verification-code request: the nested RegisterAccountResult carries an integer
 * optStatus and a message, and toString prints the inherited errorCode and errorMsg before it.
 */
package com.jalvino.smapp.bean.response;

//验证码请求结果

public class AuthCodeResponseBean extends BaseResponseBean{
	public RegisterAccountResult result;

	public static class RegisterAccountResult{
		public int optStatus;
		public String optMsg;

        @Override
        public String toString() {
            return "RegisterAccountResult{" +
                    "optStatus=" + optStatus +
                    ", optMsg='" + optMsg + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "errorCode= " + errorCode +
                " errorMsg= " + errorMsg +
                " AuthCodeResponseBean{" +
                "result=" + result +
                '}';
    }
}
