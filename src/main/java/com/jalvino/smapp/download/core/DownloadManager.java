/*
 * Process-wide coordinator for scenic zip downloads. download records the item in the
 * ScenicZipDao, wraps it in a DownloadTask and submits it to a fixed thread pool. The task is kept
 * in an insertion-ordered map keyed by the decimal hash code of its URL, and pause and cancel look
 * tasks up by that key to flag a running task or silence a queued one. As every task's listener,
 * it drops finished, paused or failed entries from the map. It also turns each state change into a
 * DownloadEvent posted on the default EventBus, whose status field tells subscribers which stage
 * was reached.
 */
package com.jalvino.smapp.download.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.db.ScenicZipDao;
import com.jalvino.smapp.utils.FileUtil;
import com.jalvino.smapp.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadTask.OnDownloadListener {
    public static final String TAG = DownloadManager.class.getSimpleName();
    private static DownloadManager sDownloadManager;
    private DownloadConfiguration mConfig;
    /**
     * Store all DownloadTask queue (Key is the hash code of the url)
     */
    private Map<String, DownloadTask> mDownloaderMap;
    private ScenicZipDao scenicZipDao;
    private ExecutorService mExecutorService;
    private Context context;

    private DownloadManager() {
        mDownloaderMap = new LinkedHashMap<>();
    }

    /**
     * Creates the instance lazily on first call; init must then run on it before download, pause
     * or cancel touch the DAO or the thread pool.
     */
    public static DownloadManager getInstance() {
        if (sDownloadManager == null) {
            synchronized (DownloadManager.class) {
                sDownloadManager = new DownloadManager();
            }
        }
        return sDownloadManager;
    }

    public void init(Context context) {
        init(context, new DownloadConfiguration());
    }

    /**
     * The pool size is the configured maximum thread count. With a maximum of 3, a fourth
     * submitted task waits in the pool queue: it is in the map but not yet downloading, so pause
     * and cancel treat it as not started.
     */
    public void init(Context context, @NonNull DownloadConfiguration config) {
        this.context = context;
        if (config.getThreadNum() > config.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }
        mConfig = config;
        scenicZipDao = new ScenicZipDao(context);
        mExecutorService = Executors.newFixedThreadPool(mConfig.getMaxThreadNum());
    }

    /**
     * Download
     */
    public void download(ScenicZipInfo scenicZipInfo) {
        scenicZipInfo.setDownloadStatus(1);//准备下载
        // The same URL string always yields the same key. A second download call while its task is
        // still in the map therefore queues nothing and only re-posts the event.
        String key = String.valueOf(scenicZipInfo.getUrl().hashCode());
        // Executed when the task is not exist
        if (!mDownloaderMap.containsKey(key)) {
            List<ScenicZipInfo> zipInfos = scenicZipDao.query(scenicZipInfo.getUrl());
            if (zipInfos != null && zipInfos.size() < 1) {
                //查询不存在该景区信息,添加
                scenicZipDao.add(scenicZipInfo);
            } else {
                // A stored row with another versionId means the saved bytes belong to an older
                // package. The row is replaced and the old zip and extracted folder are removed,
                // so DownloadTask, which resumes from the zip's current length, starts from zero.
                if (zipInfos.get(0).getVersionId() != scenicZipInfo.getVersionId()) {
                    //版本不对,删除原有zip和scenic下相应文件
                    scenicZipDao.delete(scenicZipInfo.getUrl());
                    scenicZipDao.add(scenicZipInfo);

                    File zipFile = new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName());
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // The extracted folder is folder/scenic/ plus the file name up to its last
                    // dot, so park.zip maps to folder/scenic/park, the same place DownloadTask
                    // unzips into.
                    File dirFile = new File(scenicZipInfo.getFolder() + "/scenic/"
                            + scenicZipInfo.getFileName().substring(0, scenicZipInfo.getFileName().lastIndexOf(".")));
                    if (dirFile.exists()) {
                        FileUtil.delete(dirFile);
                    }
                }
            }
            DownloadTask downloadTask = new DownloadTask(context, scenicZipInfo, scenicZipDao, this);
            mDownloaderMap.put(key, downloadTask);
            mExecutorService.execute(downloadTask);
        }
        // Posted on every call, whether or not a new task was queued, carrying the same status
        // value this method set on the info.
        DownloadEvent event = new DownloadEvent();
        event.setId(scenicZipInfo.getScenicId());
        event.setUrl(scenicZipInfo.getUrl());
        event.setCid(scenicZipInfo.getCountryId());
        event.setPid(scenicZipInfo.getCityId());
        event.setStatus(1);
        EventBus.getDefault().post(event);
    }

    /**
     * Pause
     */
    public void pause(ScenicZipInfo scenicZipInfo) {
        String key = String.valueOf(scenicZipInfo.getUrl().hashCode());
        if (mDownloaderMap.containsKey(key)) {
            DownloadTask downloader = mDownloaderMap.get(key);
            // A running task is only flagged, and it later saves progress and reports through
            // onDownloadPaused. A task still waiting in the pool is silenced so it exits at start;
            // its row is deleted and the paused event is posted here instead.
            if (downloader != null) {
                if (downloader.isDownloading()) {
                    downloader.pause();
                } else {//未开始下载
                    downloader.cancelSilence();
                    scenicZipDao.delete(scenicZipInfo.getUrl());
                    onDownloadPaused(scenicZipInfo);
                }
            }
            // Removed at once, so a download call right after pause creates a fresh task even if
            // the old one has not reached its next chunk check.
            mDownloaderMap.remove(key);
        }
    }

    /**
     * Cancel
     */
    public void cancel(String tag) {
        // The tag is the download URL; createKey derives the same hash-based key that download
        // uses.
        String key = createKey(tag);
        // If the map has no task for the tag, the else branch only deletes the database row and
        // posts no event.
        if (mDownloaderMap.containsKey(key)) {
            DownloadTask downloader = mDownloaderMap.get(key);
            // A running task is flagged and deletes its row and partial file itself before
            // reporting canceled. A queued task is silenced, and its row deletion and canceled
            // event happen here.
            if (downloader.isDownloading()) {
                downloader.cancel();
            } else {//未开始下载
                downloader.cancelSilence();
                scenicZipDao.delete(tag);
                onDownloadCanceled(downloader.scenicZipInfo);
            }
            mDownloaderMap.remove(key);
        } else {
            //直接删除
            scenicZipDao.delete(tag);
        }
    }

    /**
     * Pause all
     */
    public void pauseAll() {
        // Only transferring tasks are flagged. Queued tasks stay in the map with no request set,
        // so they still start once a pool thread frees up.
        Collection<DownloadTask> entrys = mDownloaderMap.values();
        for (DownloadTask downLoader : entrys) {
            if (downLoader != null && downLoader.isDownloading()) {
                downLoader.pause();
            }
        }
    }

    /**
     * Cancel all
     */
    public void cancelAll() {
        // Running tasks get cancel, which removes their row and partial file; queued ones are
        // silenced and exit at start with no event. The map is emptied immediately afterwards.
        Collection<DownloadTask> entrys = mDownloaderMap.values();
        for (DownloadTask downLoader : entrys) {
            if (downLoader != null && downLoader.isDownloading()) {
                downLoader.cancel();
            } else if (downLoader != null) {//未开始下载
                downLoader.cancelSilence();
            }
        }
        mDownloaderMap.clear();
    }

    private static String createKey(String tag) {
        if (tag == null) {
            throw new NullPointerException("Tag can't be null!");
        }
        return String.valueOf(tag.hashCode());
    }

    @Override
    public void onDownloadProgress(ScenicZipInfo zipInfo) {
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setPid(zipInfo.getCityId());
        event.setCid(zipInfo.getCountryId());
        event.setLoadedFileLenght(zipInfo.getLoadedFileLength());
        // The 100L forces long arithmetic for the percentage: 5,000,000 of 20,000,000 bytes gives
        // 5,000,000*100/20,000,000 = 25.
        event.setProgress((int)(zipInfo.getLoadedFileLength() * 100L / zipInfo.getOriginalFileLength()));
        event.setStatus(2);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDownloadCompleted(ScenicZipInfo zipInfo) {
        LogUtil.i("mika", "下载完成");
        // Dropping the entry lets a later download call for the same URL start a new task.
        String key = String.valueOf(zipInfo.getUrl().hashCode());
        if (mDownloaderMap.containsKey(key)) {
            mDownloaderMap.remove(key);
        }
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setPid(zipInfo.getCityId());
        event.setCid(zipInfo.getCountryId());
        event.setLoadedFileLenght(zipInfo.getLoadedFileLength());
        event.setStatus(6);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDownloadPaused(ScenicZipInfo zipInfo) {
        LogUtil.i("mika", "下载暂停");
        // Reached from a running task after it saved its progress, or directly from pause for a
        // queued task; the entry is removed in either case.
        String key = String.valueOf(zipInfo.getUrl().hashCode());
        if (mDownloaderMap.containsKey(key)) {
            mDownloaderMap.remove(key);
        }
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setCid(zipInfo.getCountryId());
        event.setPid(zipInfo.getCityId());
        event.setLoadedFileLenght(zipInfo.getLoadedFileLength());
        event.setProgress((int)(zipInfo.getLoadedFileLength() * 100L / zipInfo.getOriginalFileLength()));
        event.setStatus(3);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDownloadCanceled(ScenicZipInfo zipInfo) {
        LogUtil.i("mika", "下载取消");
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setCid(zipInfo.getCountryId());
        event.setPid(zipInfo.getCityId());
        event.setStatus(5);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDownloadFailed(int handleCode, ScenicZipInfo zipInfo) {
        LogUtil.i("mika", "下载失败:" + zipInfo.getErrorMsg());
        mDownloaderMap.remove(String.valueOf(zipInfo.getUrl().hashCode()));
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setPid(zipInfo.getCityId());
        event.setCid(zipInfo.getCountryId());
        event.setLoadedFileLenght(zipInfo.getLoadedFileLength());
        // Maps the handle code to an event status. Codes 1 and 2 (low storage, no network in
        // DownloadTask) get the same status a pause posts, and 3 to 7 get the failure status.
        // Anything else, such as the -1 sent when unzipping fails, gets the status
        // onDownloadCanceled posts.
        switch (handleCode) {
            case 1:
                event.setStatus(3);
                break;
            case 2:
                event.setStatus(3);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                event.setStatus(7);//下载失败;
                break;
            default:
                event.setStatus(5);
                break;
        }
        event.setErrorMsg(zipInfo.getErrorMsg());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUnZip(ScenicZipInfo zipInfo) {
        LogUtil.i("mika", "正在解压");
        DownloadEvent event = new DownloadEvent();
        event.setId(zipInfo.getScenicId());
        event.setUrl(zipInfo.getUrl());
        event.setCid(zipInfo.getCountryId());
        event.setPid(zipInfo.getCityId());
        event.setStatus(4);
        EventBus.getDefault().post(event);
    }

    /**
     * True while the URL's task is queued or running, that is, after download adds it and before
     * pause, cancel, completion or failure removes it.
     */
    public boolean hasTask(String url) {
        return mDownloaderMap.containsKey(String.valueOf(url.hashCode()));
    }
}
