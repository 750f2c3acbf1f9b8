/*
 * Holds one downloadable scenic data package. Server-supplied fields describe the archive: ids,
 * intro, md5, URL, version, size, timestamps and name. Client-side fields hold list selection,
 * download status, progress and a host. Status is a plain int compared against the STATUS_
 * constants; nothing here limits it to those values or orders the transitions between them. The
 * class is Serializable, so an instance can be passed or stored whole with every field included.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class ScenicZip implements Serializable {

    /**
     * 未下载
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    /**
     * 等待下载的状态码(正在连接)
     */
    public static final int STATUS_CONNECTING = 1;
    /**
     * 连接失败
     */
    public static final int STATUS_CONNECT_ERROR = 2;
    /**
     * 下载进行时状态码
     */
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * 暂停
     */
    public static final int STATUS_PAUSED = 4;
    /**
     * 下载错误
     */
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    /**
     * 下载完成
     */
    public static final int STATUS_COMPLETE = 6;
    /**
     * 已安装
     */
    public static final int STATUS_INSTALLED = 7;

    /**
     * 8, 9 and 12 extend the 0–7 sequence above, and no constant takes 10 or 11, so any new code
     * should avoid reusing a listed value.
     */
    public static final int STATUS_START = 8;

    public static final int STATUS_UNZIP = 9;

    public static final int STATUS_HAS_UPDATE = 12;


    private int id;

    private int cityId;

    private int scenicId;

    private String intro;

    private String md5;

    private String dataUrl;

    private int versionId;

    private long zipSize;

    private long updateTime;

    private long createTime;

    private String scenicName;

    /**
     * Starts false; it is read by isChecked() and changed by setIsChecked(), whose names differ
     * from the get/set pattern of the other fields.
     */
    private boolean isChecked = false;

    /**
     * Starts at 0, which equals STATUS_NOT_DOWNLOAD, so a new instance reads as not downloaded
     * until setStatus is called.
     */
    private int status = 0;

    private String zpiHost;

    /**
     * Not bounded here; setProgress stores any int, so callers must keep it in whatever range they
     * use.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public int getCityId() {
        return cityId;
    }

    public int getScenicId() {
        return scenicId;
    }

    public String getIntro() {
        return intro;
    }

    public String getMd5() {
        return md5;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public int getVersionId() {
        return versionId;
    }

    public long getZipSize() {
        return zipSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getScenicName() {
        return scenicName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setZipSize(long zipSize) {
        this.zipSize = zipSize;
    }

    /**
     * Takes an int, which Java widens into the long field, so this setter can only store values
     * within int's range even though getUpdateTime returns long.
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getZpiHost() {
        return zpiHost;
    }

    public void setZpiHost(String zpiHost) {
        this.zpiHost = zpiHost;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Prints only the server-side fields; isChecked, status, zpiHost and progress are left out, so
     * this string does not show download state.
     */
    @Override
    public String toString() {
        return "ScenicZip{" +
                "id=" + id +
                ", cityId=" + cityId +
                ", scenicId=" + scenicId +
                ", intro='" + intro + '\'' +
                ", md5='" + md5 + '\'' +
                ", dataUrl='" + dataUrl + '\'' +
                ", versionId=" + versionId +
                ", zipSize=" + zipSize +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", scenicName='" + scenicName + '\'' +
                '}';
    }
}
