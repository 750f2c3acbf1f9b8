/*
 * Computes free bytes on external storage from the file system's block statistics.
 */
package com.jalvino.smapp.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /**
     * @return SD 卡可用空间（字节）
     */
    public static long getSDCardAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying avoids int overflow, e.g. 1,000,000 blocks of 4096
        // bytes is 4,096,000,000, above Integer.MAX_VALUE.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
