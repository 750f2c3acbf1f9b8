/*
 * Holds two file helpers: recursive deletion of a file or directory tree, and reading a whole file
 * as UTF-8 text.
 */
package com.jalvino.smapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileUtil {
    /**
     * 删除文件夹里的所有东西
     *
     * @param file
     */
    public static void delete(File file) {

        // A null file does nothing.
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // A null listing, as for an unreadable directory, is handled like an empty one,
                // and only the directory itself is deleted.
                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    // Children are deleted first because a directory must be empty before it can
                    // be deleted.
                    for (int i = 0; i < files.length; i++) {
                        delete(files[i]);
                    }
                    file.delete();
                }

            }
        }

    }

    public static String readString(File file) {
        String content = "";

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer size comes from available() on the freshly opened stream, and a single
            // read call is made into it.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            content = new String(buffer, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure is only printed, so the caller gets an empty string.
        return content;
    }
}
