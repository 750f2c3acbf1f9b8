/*
 * Sets up the app's shared services each time the process starts. It stores itself as a static
 * context, then configures statistics, the image loader, a JSON disk cache, the HTTP client, the
 * downloader and JPush, in that order. It also installs itself as the default handler for uncaught
 * exceptions, which relaunches the launcher screen and ends the process. Other classes reach the
 * stored context through getContext.
 */
package com.jalvino.smapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalvino.smapp.commons.Commons;
import com.jalvino.smapp.download.core.DownloadConfiguration;
import com.jalvino.smapp.download.core.DownloadManager;
import com.jalvino.smapp.utils.ACache;
import com.jalvino.smapp.utils.AgentStatistics;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.view.LauncherActivity;
import com.litesuits.http.HttpConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class SMaoApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JPush";
    public static Context mApplicationContext = null;

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Stored before any helper is set up, so code run by the calls below can already reach it
        // through getContext.
        mApplicationContext = this;
        AgentStatistics.init(this);
        initImageLoader();
        configJSONCache();
        configLiteHttp();
        initDownloader();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Installed last, so a crash during the setup above still goes to the handler that was in
        // place before.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void initImageLoader() {
        File cacheDir = new File(getCacheDir() + Commons.IMAGE_CACHE_DIR);
        Log.i("AppLog", "图片缓存路径：" + cacheDir);
        // Sizes are in bytes. Up to 3 images load at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(1024).diskCacheSize(Commons.IMAGE_CACHE_DISC_SIZE).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileCount(300).threadPoolSize(3).writeDebugLogs().build();
        // The image loader singleton must be initialised before any displayImage call, such as
        // those in the adapters, or it will not load images.
        ImageLoader.getInstance().init(config);
    }

    private void configJSONCache() {
        String path = getCacheDir() + Commons.JSON_CACHE_DIR;
        Log.i("AppLog", "缓存路径：" + path);
        // Called to create the cache at this directory with its size and count limits; the
        // returned instance is not kept here.
        ACache.get(new File(path), Commons.JSON_CACHE_MAX_SIZE, Commons.JSON_CACHE_MAX_COUNT);
    }

    private void configLiteHttp() {
        HttpConfig httpConfig = new HttpConfig(this);
        httpConfig.setDebugged(Commons.IS_DEBUG).setDoStatistics(Commons.DO_STATISTICS).setDetectNetwork(Commons.DETECT_NETWORK).setTimeOut(Commons.REQUEST_TIME_OUT, Commons.RESPONSE_TIME_OUT);
        LiteHttpUtils.getInstance().initConfig(httpConfig);
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        // The thread ceiling and the working thread count are both 3, the same as the image
        // loader's pool size.
        configuration.setMaxThreadNum(3);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    public static Context getContext() {
        if (mApplicationContext == null) {
            mApplicationContext = getContext();
        }
        return mApplicationContext;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(this, LauncherActivity.class);
        // NEW_TASK is required because the activity is started from the application rather than
        // from an activity; CLEAR_TOP clears whatever sits above an existing LauncherActivity in
        // that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The process ends right after the restart intent is sent, so no app code keeps running
        // after the uncaught exception.
        System.exit(0);
    }
}
