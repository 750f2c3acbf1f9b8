// Stand-in for the lite-http client, written from this app's calls: the client settings;
// only the two timeouts take effect.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
    int connectTimeout = 20000;
    int socketTimeout = 20000;

    public HttpConfig(Context context) {
    }

    public HttpConfig setDebugged(boolean debugged) {
        return this;
    }

    public HttpConfig setDoStatistics(boolean doStatistics) {
        return this;
    }

    public HttpConfig setDetectNetwork(boolean detectNetwork) {
        return this;
    }

    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }
}
