/*
 * Android service that turns start intents into download-manager calls. The action string picks
 * download, pause, cancel, pause-all, cancel-all, or cancel-all followed by a file wipe, and the
 * ScenicZipInfo comes from the EXTRA_APP_INFO extra. It takes the shared DownloadManager singleton
 * in onCreate, hands it to bound clients through the TaskManager binder, and pauses every
 * transferring download when destroyed. The manager's init must already have run elsewhere before
 * a download action arrives, because download uses the DAO and thread pool that only init sets.
 */
package com.jalvino.smapp.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.download.core.DownloadManager;
import com.jalvino.smapp.utils.FileUtil;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    public static final String EXTRA_APP_INFO = "extra_app_info";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String ACTION_DOWNLOAD = "com.sanmao.tailandtong:action_download";
    public static final String ACTION_PAUSE = "com.sanmao.tailandtong:action_pause";
    public static final String ACTION_CANCEL = "com.sanmao.tailandtong:action_cancel";
    public static final String ACTION_PAUSE_ALL = "com.sanmao.tailandtong:action_pause_all";
    public static final String ACTION_CANCEL_ALL = "com.sanmao.tailandtong:action_cancel_all";
    public static final String ACTION_DELETE_ALL = "com.sanmao.tailandtong:action_delete_all";
    private DownloadManager mDownloadManager;

    @Override public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Read for every action, but only the download, pause and cancel branches use it; the
            // three *_ALL actions ignore it.
            ScenicZipInfo fileInfo = (ScenicZipInfo)intent.getSerializableExtra(EXTRA_APP_INFO);
            switch (action) {
                case ACTION_DOWNLOAD:
                    download(fileInfo);
                    break;
                case ACTION_PAUSE:
                    pause(fileInfo);
                    break;
                case ACTION_CANCEL:
                    cancel(fileInfo);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAll();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
                case ACTION_DELETE_ALL:
                    cancelAll();
                    deleteAllLoadedFiles();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder object, but every one of them exposes the same singleton
        // manager.
        return new TaskManager();
    }

    private void download(ScenicZipInfo scenicZipInfo) {
        mDownloadManager.download(scenicZipInfo);
    }

    private void pause(ScenicZipInfo scenicZipInfo) {
        mDownloadManager.pause(scenicZipInfo);
    }

    private void cancel(ScenicZipInfo scenicZipInfo) {
        mDownloadManager.cancel(scenicZipInfo.getUrl());
    }

    private void pauseAll() {
        mDownloadManager.pauseAll();
    }

    private void cancelAll() {
        mDownloadManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only tasks already transferring are flagged; each one saves its loaded length to the
        // database at its next chunk before stopping.
        mDownloadManager.pauseAll();
    }

    public class TaskManager extends Binder {
        public DownloadManager getDownloadManager() {
            return mDownloadManager;
        }
    }

    private void deleteAllLoadedFiles() {
        new Thread() {
            @Override
            public void run() {
                // Removes the whole "scenics" directory under the app's external files dir. It
                // runs on a new thread so the recursive delete does not block onStartCommand,
                // which runs on the main thread.
                FileUtil.delete(getExternalFilesDir("scenics"));
            }
        }.start();
    }
}
