// Stand-in for the lite-http client, written from this app's calls: the request callbacks,
// all delivered on the main thread. The flags of the three-argument constructor are accepted
// as called; callbacks always run on the main thread and file downloads/uploads always report
// progress.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<Data> {

    public HttpListener() {
    }

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
    }

    public void onStart(AbstractRequest<Data> request) {
    }

    public void onSuccess(Data data, Response<Data> response) {
    }

    public void onFailure(HttpException e, Response<Data> response) {
    }

    public void onCancel(Data data, Response<Data> response) {
    }

    public void onLoading(AbstractRequest<Data> request, long total, long len) {
    }

    public void onUploading(AbstractRequest<Data> request, long total, long len) {
    }

    public void onEnd(Response<Data> response) {
    }
}
