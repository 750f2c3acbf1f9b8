/*
 * Extracts a whole zip archive into a folder with zip4j, using a password only when one is given
 * and the archive is encrypted.
 */
package com.jalvino.smapp.download.zip;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * 解压工具（zip4j）
 */
public class ZipUtil {

    /**
     * @param passWord 为空时表示没有密码
     */
    public static void unzip(String zipPath, String targetFolder, String passWord) throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        // The validity check runs before mkdirs, so a bad file fails with ZipException and leaves
        // no new folder behind.
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法: " + zipPath);
        }
        File dir = new File(targetFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (passWord != null && passWord.length() > 0 && zipFile.isEncrypted()) {
            zipFile.setPassword(passWord.toCharArray());
        }
        zipFile.extractAll(targetFolder);
    }
}
