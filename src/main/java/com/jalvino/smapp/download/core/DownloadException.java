/*
 * Download failure that carries a task status as errorCode and, optionally, a handleCode reason.
 */
package com.jalvino.smapp.download.core;

/**
 * errorCode: DownloadTask.STATUS_*；handleCode: 1 存储空间不足 2 无网络 3 IO 4 URL 错误 5 响应码不是 206 6 协议错误
 */
public class DownloadException extends Exception {
    private int errorCode;
    private int handleCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, int handleCode) {
        // The message is built from the code, so handleCode 2 gives "handleCode 2". The other
        // constructor leaves handleCode at 0, which is none of the listed reasons.
        this(errorCode, "handleCode " + handleCode);
        this.handleCode = handleCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getHandleCode() {
        return handleCode;
    }
}
