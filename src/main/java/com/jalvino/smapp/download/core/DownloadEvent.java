/*
 * One download status update: the task id and url, cid and pid, a status code, progress, bytes
 * loaded and an error message, all plain fields that the sender sets one by one.
 */
package com.jalvino.smapp.download.core;

/**
 * 下载状态事件，由 DownloadManager 发到 EventBus。
 * status: 1 准备 2 下载中 3 暂停 4 解压 5 取消 6 完成 7 失败
 */
public class DownloadEvent {
    private int id;
    private String url;
    private int cid;
    private int pid;
    /**
     * status is a bare int, so an event whose status was never set (0), or one outside 1 to 7,
     * matches none of the listed states.
     */
    private int status;
    private int progress;
    private long loadedFileLenght;
    private String errorMsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getLoadedFileLenght() {
        return loadedFileLenght;
    }

    public void setLoadedFileLenght(long loadedFileLenght) {
        this.loadedFileLenght = loadedFileLenght;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
