/*
 * Runnable that extracts a zip archive into a folder, optionally with a password, through
 * ZipUtil.unzip. It reports start, then success or failure, to an optional listener on whatever
 * thread runs it.
 */
package com.jalvino.smapp.download.zip;

import net.lingala.zip4j.exception.ZipException;

/**
 * 解压任务
 */
public class UnZipTask implements Runnable {

    private String zipPath;
    private String targetFolder;
    private String passsWord;
    private UnZipListener listener;

    public UnZipTask(String zipPath,String targetFolder,String passsWord){
        this.zipPath = zipPath;
        this.targetFolder = targetFolder;
        this.passsWord = passsWord;
    }

    public void setUnZipListener(UnZipListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        // Set the listener before run starts, because each callback checks it only at the moment
        // it fires. A ZipException calls onUnZipFailed with its message instead of onUnZipSuccess.
        try {
            if (listener!=null)
                listener.onStartUnZip();
            // 开始解压，成员变量从外部传入初始值
            ZipUtil.unzip(zipPath,targetFolder,passsWord);
            if (listener!=null)
                listener.onUnZipSuccess();
        } catch (ZipException e) {
            if (listener!=null)
                listener.onUnZipFailed(e.getMessage());
            e.printStackTrace();
        }
    }
}
