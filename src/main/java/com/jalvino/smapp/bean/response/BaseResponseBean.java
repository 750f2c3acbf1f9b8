/*
 * Common reply header. errorCode and errorMsg are protected so subclasses can set them, and the
 * two-argument constructor builds a header directly instead of deserializing one.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

/**
 * 所有返回数据的基类: errorCode "1" 表示成功, 否则 errorMsg 为错误信息
 */
public class BaseResponseBean implements Serializable {
    protected String errorCode;
    protected String errorMsg;

    public BaseResponseBean() {
    }

    public BaseResponseBean(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
