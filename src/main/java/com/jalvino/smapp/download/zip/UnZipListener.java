/*
 * Callbacks for the start, failure and success of an unzip.
 */
package com.jalvino.smapp.download.zip;

public interface UnZipListener {
    void onStartUnZip();

    void onUnZipFailed(String msg);

    void onUnZipSuccess();
}
