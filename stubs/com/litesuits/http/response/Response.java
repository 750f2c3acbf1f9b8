// Stand-in for the lite-http client, written from this app's calls: the outcome of a request.
package com.litesuits.http.response;

import android.util.Log;

import com.litesuits.http.exception.HttpException;

/**
 * Holds only url, status, result and exception, and printInfo logs just those.
 */
public class Response<T> {
    private final String url;
    private final int httpStatus;
    private final T result;
    private final HttpException exception;

    public Response(String url, int httpStatus, T result, HttpException exception) {
        this.url = url;
        this.httpStatus = httpStatus;
        this.result = result;
        this.exception = exception;
    }

    public void printInfo() {
        Log.i("Response", toString());
    }

    @Override
    public String toString() {
        return "Response{url=" + url + ", httpStatus=" + httpStatus + ", result=" + result
                + ", exception=" + exception + "}";
    }
}
