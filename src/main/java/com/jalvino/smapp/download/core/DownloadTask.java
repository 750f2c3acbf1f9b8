/*
 * Runnable that fetches one scenic zip over HTTP, resuming from the bytes already on disk with a
 * Range request, then extracts it under folder/scenic/ and deletes the zip. Other threads steer it
 * only by writing the volatile mCommend field (pause, cancel, silence). run checks that field once
 * at start, and the copy loop checks it before every read. Every stop is a DownloadException whose
 * code picks the listener callback in handleDownloadException. The DAO row has its progress saved
 * on pause, is removed on cancel and is marked complete on success.
 */
package com.jalvino.smapp.download.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.db.ScenicZipDao;
import com.jalvino.smapp.download.zip.ZipUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.utils.StorageUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

public class DownloadTask implements Runnable {
    /**
     * Internal run states, separate from the small status numbers written to ScenicZipInfo and
     * DownloadEvent.
     */
    public static final int STATUS_STARTED = 101;
    public static final int STATUS_CONNECTING = 102;
    public static final int STATUS_CONNECTED = 103;
    public static final int STATUS_PROGRESS = 104;
    public static final int STATUS_COMPLETED = 105;
    public static final int STATUS_PAUSED = 106;
    public static final int STATUS_CANCELED = 107;
    public static final int STATUS_FAILED = 108;
    public static final int STATUS_SILENCE = 109;

    private Context context;
    /**
     * Target file store info
     */
    public final ScenicZipInfo scenicZipInfo;
    /**
     * Receives the task's state changes
     */
    private final OnDownloadListener mOnDownloadListener;
    private final ScenicZipDao scenicZipDao;

    /**
     * Written by the pool thread running this task and read by the manager to tell a transferring
     * task from one still queued.
     */
    private volatile int mStatus;
    /**
     * Set by pause, cancel or cancelSilence from other threads, with zero meaning no request;
     * volatile so the running loop sees a new value at its next check.
     */
    private volatile int mCommend = 0;
    /**
     * Used to associate DownloadTask
     */
    private String mTag;

    public DownloadTask(Context context, ScenicZipInfo downloadInfo, ScenicZipDao scenicZipDao, OnDownloadListener listener) {
        this.context = context;
        scenicZipInfo = downloadInfo;
        this.scenicZipDao = scenicZipDao;
        mOnDownloadListener = listener;

        mTag = getTag();
        if (TextUtils.isEmpty(mTag)) {
            mTag = getClass().getSimpleName();
        }
    }

    public void cancel() {
        mCommend = STATUS_CANCELED;
    }

    public void pause() {
        mCommend = STATUS_PAUSED;
    }

    public void cancelSilence() {
        mCommend = STATUS_SILENCE;
    }


    public boolean isDownloading() {
        return mStatus == STATUS_PROGRESS;
    }

    public boolean isComplete() {
        return mStatus == STATUS_COMPLETED;
    }

    public boolean isPaused() {
        return mStatus == STATUS_PAUSED;
    }

    public boolean isCanceled() {
        return mStatus == STATUS_CANCELED;
    }

    public boolean isFailed() {
        return mStatus == STATUS_FAILED;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // A task silenced while still queued stops here without touching the network, the file
            // or the listener.
            if (mCommend == STATUS_SILENCE) {
                throw new DownloadException(STATUS_SILENCE, "Download canceled!");
            }
            // From here isDownloading is true, so the manager's pause and cancel flag this task
            // instead of silencing it.
            mStatus = STATUS_PROGRESS;
            executeDownload();
            // unzip
            try {
                mOnDownloadListener.onUnZip(scenicZipInfo);
                // Extracts folder/fileName into folder/scenic/ plus the name up to its last dot,
                // so park.zip is extracted into folder/scenic/park.
                ZipUtil.unzip(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName(),
                        scenicZipInfo.getFolder() + "/scenic/" + scenicZipInfo.getFileName().substring(0, scenicZipInfo.getFileName().lastIndexOf(".")), "");
            } catch (ZipException e) {
                // A broken archive is reported as a failure with handle code -1, and the zip is
                // deleted so the next attempt downloads from the start instead of resuming a bad
                // file.
                scenicZipInfo.setDownloadStatus(7);
                scenicZipInfo.setErrorMsg(e.getMessage());
                mOnDownloadListener.onDownloadFailed(-1, scenicZipInfo);
                e.printStackTrace();
                new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName()).delete();
                return;
            }
            // delete zip
            File file = new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName());
            if (file.exists()) {
                file.delete();
            }
            // Mark the download as completed in the database
            synchronized (mOnDownloadListener) {
                scenicZipInfo.setDownloadStatus(6);
                mStatus = STATUS_COMPLETED;
                scenicZipDao.updateStatus(scenicZipInfo.getUrl(), scenicZipInfo.getDownloadStatus());
                mOnDownloadListener.onDownloadCompleted(scenicZipInfo);
            }
        } catch (DownloadException e) {
            handleDownloadException(e);
        }
    }

    /**
     * Only the failed branch passes a handle code to the listener; a silenced task just logs and
     * posts nothing.
     */
    private void handleDownloadException(DownloadException e) {
        switch (e.getErrorCode()) {
            case STATUS_PAUSED:
                synchronized (mOnDownloadListener) {
                    mStatus = STATUS_PAUSED;
                    scenicZipInfo.setDownloadStatus(3);
                    mOnDownloadListener.onDownloadPaused(scenicZipInfo);
                }
                break;
            case STATUS_CANCELED:
                synchronized (mOnDownloadListener) {
                    mStatus = STATUS_CANCELED;
                    scenicZipInfo.setDownloadStatus(5);
                    mOnDownloadListener.onDownloadCanceled(scenicZipInfo);
                }
                break;
            case STATUS_FAILED:
                synchronized (mOnDownloadListener) {
                    mStatus = STATUS_FAILED;
                    scenicZipInfo.setDownloadStatus(7);
                    scenicZipInfo.setErrorMsg(e.getErrorMessage());
                    mOnDownloadListener.onDownloadFailed(e.getHandleCode(), scenicZipInfo);
                }
                break;
            case STATUS_SILENCE:
                LogUtil.i("mika", "静默终止");
                break;
            default:
                throw new IllegalArgumentException("Unknown state");
        }
    }

    private void executeDownload() throws DownloadException {
        String downloadUrl = scenicZipInfo.getUrl();
        // The file name is everything after the last slash, so .../zips/park.zip gives park.zip.
        // It is stored on the info because the unzip step and the manager build their paths from
        // it.
        String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        scenicZipInfo.setFileName(filename);
        // No network pauses with handle code 2, and free storage below 300 MiB (314,572,800 bytes)
        // pauses with code 1; both checks happen before any connection opens.
        if (!NetUtils.isConnected(context)) {
            throw new DownloadException(STATUS_PAUSED, 2);
        }
        if (StorageUtil.getSDCardAvailableSize() < 300L * 1024 * 1024) {// 300M
            throw new DownloadException(STATUS_PAUSED, 1);
        }

        final File tempFile = new File(scenicZipInfo.getFolder() + "/" + filename);
        // An existing partial file sets the resume offset to its length, overriding any stored
        // value.
        if (tempFile.exists()) {
            scenicZipInfo.setLoadedFileLength(tempFile.length());
        }
        URL url;
        try {
            url = new URL(scenicZipInfo.getUrl());
        } catch (MalformedURLException e) {
            throw new DownloadException(STATUS_FAILED, 4);
        }
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(Constants.HTTP.CONNECT_TIME_OUT);
            httpConnection.setReadTimeout(Constants.HTTP.READ_TIME_OUT);
            httpConnection.setRequestMethod(Constants.HTTP.GET);
            setHttpHeader(getHttpHeaders(scenicZipInfo), httpConnection);
            int responseCode = httpConnection.getResponseCode();
            // Partial content support
            if (responseCode != getResponseCode()) {
                throw new DownloadException(STATUS_FAILED, 5);
            }
            transferData(httpConnection);
        } catch (ProtocolException e) {
            throw new DownloadException(STATUS_FAILED, 6);
        } catch (IOException e) {
            throw new DownloadException(STATUS_FAILED, 3);
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * Applies the given headers to the connection
     */
    private void setHttpHeader(Map<String, String> headers, URLConnection connection) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * A failure to open either the stream or the local file maps to failure code 3; finally closes
     * both, and close errors are only printed.
     */
    private void transferData(HttpURLConnection httpConnection) throws DownloadException {
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        try {
            try {
                inputStream = httpConnection.getInputStream();
            } catch (IOException e) {
                throw new DownloadException(STATUS_FAILED, 3);
            }
            try {
                // The file is opened at the loaded length, so new bytes go after the part already
                // on disk.
                raf = getFile(new File(scenicZipInfo.getFolder()), scenicZipInfo.getFileName(), scenicZipInfo.getLoadedFileLength());
            } catch (IOException e) {
                throw new DownloadException(STATUS_FAILED, 3);
            }
            transferData(inputStream, raf);
        } finally {
            try {
                close(inputStream);
                close(raf);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void transferData(InputStream inputStream, RandomAccessFile raf) throws DownloadException {
        // Copies in 32 KiB chunks and checks for a stop request before each read, so a pause or
        // cancel takes effect within one chunk.
        final byte[] buffer = new byte[32768];
        while (true) {
            checkPausedOrCanceled();
            int len = -1;
            try {
                len = inputStream.read(buffer);
            } catch (IOException e) {
                throw new DownloadException(STATUS_FAILED, 3);
            }
            if (len == -1) {
                break;
            }
            try {
                raf.write(buffer, 0, len);
                synchronized (mOnDownloadListener) {
                    // The loaded length grows by each chunk written, for example 1,048,576 +
                    // 32,768 = 1,081,344, and the manager computes and posts progress from it
                    // after every write.
                    scenicZipInfo.setLoadedFileLength(scenicZipInfo.getLoadedFileLength() + len);
                    mOnDownloadListener.onDownloadProgress(scenicZipInfo);
                }
            } catch (IOException e) {
                throw new DownloadException(STATUS_FAILED, 3);
            }
            // Connectivity is rechecked after every chunk, and losing it pauses the task with
            // handle code 2.
            if (!NetUtils.isConnected(context)) {
                throw new DownloadException(STATUS_PAUSED, 2);
            }
        }
    }

    private void checkPausedOrCanceled() throws DownloadException {
        // Cancel deletes the DB row and the partial file before throwing, leaving nothing to
        // resume. Pause stores the loaded length so a later run can resume from it.
        if (mCommend == STATUS_CANCELED) {
            // Delete downloaded file
            deleteDB(scenicZipInfo);
            File file = new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName());
            if (file.exists()) {
                file.delete();
            }
            throw new DownloadException(STATUS_CANCELED, "Download canceled!");
        } else if (mCommend == STATUS_PAUSED) {
            // Save download data when paused
            updateDB(scenicZipInfo);
            throw new DownloadException(STATUS_PAUSED, "Download paused!");
        }
    }

    protected void insertIntoDB(ScenicZipInfo scenicZipInfo) {
        scenicZipDao.add(scenicZipInfo);
    }

    /**
     * The status code executeDownload requires; a subclass can override it to accept another.
     */
    protected int getResponseCode() {
        return HttpURLConnection.HTTP_PARTIAL;
    }

    protected void updateDB(ScenicZipInfo info) {
        scenicZipDao.updateProgress(info.getUrl(), info.getLoadedFileLength());
    }

    protected void deleteDB(ScenicZipInfo info) {
        scenicZipDao.updateProgress(info.getUrl(), info.getLoadedFileLength());
        scenicZipDao.delete(info.getUrl());
    }

    protected Map<String, String> getHttpHeaders(ScenicZipInfo info) {
        Map<String, String> headers = new HashMap<>();
        // The Range header spans the loaded length to the original length, so 1,024 bytes loaded
        // of 4,096 gives bytes=1024-4096.
        long start = info.getLoadedFileLength();
        long end = info.getOriginalFileLength();
        // add file length range for http header
        headers.put("Range", "bytes=" + start + "-" + end);
        return headers;
    }

    protected RandomAccessFile getFile(File dir, String name, long offset) throws IOException {
        File file = new File(dir, name);
        // In rwd mode, content changes are written to storage synchronously, and seeking to the
        // offset makes writes continue after the resumed bytes.
        RandomAccessFile raf = new RandomAccessFile(file, "rwd");
        raf.seek(offset);
        return raf;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Skips null, so callers can pass a stream or file that never opened; the close itself happens
     * under a lock on the class.
     */
    public void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            synchronized (DownloadTask.class) {
                closeable.close();
            }
        }
    }

    /**
     * Dispatch task state to the listener
     */
    interface OnDownloadListener {
        void onDownloadCompleted(ScenicZipInfo zipInfo);

        void onDownloadPaused(ScenicZipInfo zipInfo);

        void onDownloadCanceled(ScenicZipInfo zipInfo);

        void onDownloadProgress(ScenicZipInfo zipInfo);

        void onDownloadFailed(int handleCode, ScenicZipInfo zipInfo);

        void onUnZip(ScenicZipInfo zipInfo);
    }
}
