// Stand-in for the lite-http client, written from this app's calls: the failure handed to
// HttpListener.onFailure (a non-2xx status, an IO error or an unreadable reply).
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
