/*
 * Measures a cache directory by summing file lengths recursively and formats the total with a
 * binary unit; also deletes a directory tree depth first.
 */
package com.jalvino.smapp.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计与清理
 */
public class DataManager {

    /**
     * @return 目录大小，如 "1.25MB"
     */
    public static String getCacheSize(File file) {
        // A path that is not a readable directory yields 0, shown as "0.00B".
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB: 1310720 bytes -> 1280
        // -> 1.25, giving "1.25MB"; larger totals stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.00").format(size) + units[i];
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or on an I/O error, so such a path counts as 0
        // bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 删除目录下的所有文件，deleteThisPath 为 true 时连目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are removed first because a directory can only be deleted once it is
                // empty; passing true makes each subdirectory remove itself too.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
