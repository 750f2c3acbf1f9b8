// Stand-in for the lite-http client, written from this app's calls: a request (URL, method,
// query model, body, listener). LiteHttp runs execute() on a pool thread; the listener
// callbacks are posted to the main thread.
package com.litesuits.http.request;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.param.HttpParamModel;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs each request exactly once on the pool thread, with no retry and no way to cancel, so
 * onCancel is never called here. A non-2xx status, an IO error and an unreadable body all end in
 * onFailure, and onEnd follows on the main thread whenever a listener is set.
 */
public abstract class AbstractRequest<T> {
    private final String uri;
    private final HttpParamModel paramModel;
    private HttpMethods method = HttpMethods.Get;
    private HttpBody httpBody;
    private HttpListener<T> httpListener;
    private Handler handler;
    private long lastNotify;

    protected AbstractRequest(String uri, HttpParamModel paramModel) {
        this.uri = uri;
        this.paramModel = paramModel;
    }

    @SuppressWarnings("unchecked")
    public <S extends AbstractRequest<T>> S setMethod(HttpMethods method) {
        this.method = method;
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public <S extends AbstractRequest<T>> S setHttpListener(HttpListener<?> httpListener) {
        this.httpListener = (HttpListener<T>) httpListener;
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public <S extends AbstractRequest<T>> S setHttpBody(HttpBody httpBody) {
        this.httpBody = httpBody;
        return (S) this;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    /** Turns the body of a 2xx reply into the result. */
    protected abstract T readBody(InputStream in, long total) throws Exception;

    /** Runs the request on the calling thread; called by LiteHttp on its pool. */
    public void execute(int connectTimeout, int readTimeout) {
        handler = new Handler(Looper.getMainLooper());
        final HttpListener<T> l = httpListener;
        final AbstractRequest<T> self = this;
        String url = uri;
        int status = 0;
        T result = null;
        HttpException error = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onStart(self);
            }
        });
        HttpURLConnection conn = null;
        try {
            url = fullUri();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method == HttpMethods.Post ? "POST" : "GET");
            if (httpBody != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                httpBody.writeTo(buf);
                byte[] bytes = buf.toByteArray();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", httpBody.getContentType());
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                for (int off = 0; off < bytes.length; off += 8192) {
                    int n = Math.min(8192, bytes.length - off);
                    out.write(bytes, off, n);
                    notifyProgress(true, bytes.length, off + n);
                }
                out.close();
            }
            status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new HttpException("HTTP " + status + " " + conn.getResponseMessage() + ": " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                result = readBody(in, conn.getContentLength());
            } finally {
                in.close();
            }
        } catch (HttpException e) {
            error = e;
        } catch (Exception e) {
            error = new HttpException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
        final T data = result;
        final HttpException e = error;
        final Response<T> response = new Response<T>(url, status, data, e);
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (e == null) {
                    l.onSuccess(data, response);
                } else {
                    l.onFailure(e, response);
                }
                l.onEnd(response);
            }
        });
    }

    /** Reports download (or upload) progress, at most every 200 ms and once at the end. */
    protected void notifyProgress(final boolean upload, final long total, final long len) {
        long now = System.currentTimeMillis();
        final HttpListener<T> l = httpListener;
        if (l == null || (len != total && now - lastNotify < 200)) return;
        lastNotify = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (upload) {
                    l.onUploading(AbstractRequest.this, total, len);
                } else {
                    l.onLoading(AbstractRequest.this, total, len);
                }
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /** The URL with the param model's non-null fields (own class first, then superclasses) as query. */
    private String fullUri() throws Exception {
        StringBuilder query = new StringBuilder();
        for (Class<?> c = paramModel == null ? null : paramModel.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object v = f.get(paramModel);
                if (v == null) continue;
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
            }
        }
        if (query.length() == 0) return uri;
        String sep = uri.indexOf('?') < 0 ? "?" : uri.endsWith("?") || uri.endsWith("&") ? "" : "&";
        return uri + sep + query;
    }

    /** Reads a reply as UTF-8 text. */
    protected static String readString(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
