/*
 * Shared download settings: a log switch, plus the HTTP method and the 10,000 ms connect and read
 * timeouts that DownloadTask applies.
 */
package com.jalvino.smapp.download.core;

public class Constants {
    public static final class CONFIG {

        /**
         * Switch control of log
         */
        public static final boolean DEBUG = false;

    }

    public static final class HTTP {
        public static final String GET = "GET";
        public static final int CONNECT_TIME_OUT = 10 * 1000;
        public static final int READ_TIME_OUT = 10 * 1000;
    }
}
