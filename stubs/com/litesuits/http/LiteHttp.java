// Stand-in for the lite-http client, written from this app's calls: runs requests on a small
// pool of background threads over java.net.HttpURLConnection (which honours the JVM's
// http.proxyHost/http.proxyPort); listener callbacks arrive on the main thread.
package com.litesuits.http;

import com.litesuits.http.request.AbstractRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LiteHttp {
    private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lite-http");
            t.setDaemon(true);
            return t;
        }
    });
    private HttpConfig config;

    private LiteHttp(HttpConfig config) {
        initConfig(config);
    }

    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    public void initConfig(HttpConfig config) {
        this.config = config != null ? config : new HttpConfig(null);
    }

    public <T> void executeAsync(final AbstractRequest<T> request) {
        final HttpConfig c = config;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                request.execute(c.connectTimeout, c.socketTimeout);
            }
        });
    }
}
