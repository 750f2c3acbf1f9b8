package com.jalvino.smapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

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

/**
 * Process-wide setup: configures the shared singletons once in onCreate and receives uncaught
 * exceptions from every thread.
 */
public class SMaoApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JPush";
    public static Context mAppLicationContext = null;

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below so the static context is already set while they
        // run.
        mAppLicationContext = this;
        AgentStatistics.init(this);
        initImageLoader();
        configJSONCache();
        configLiteHttp();
        initDownloader();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Registered last, so an exception thrown during the setup above still reaches the
        // previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void initImageLoader() {
        File cacheDir = new File(getCacheDir() + "/cache/image");
        Log.i("AppLog", "图片缓存路径：" + cacheDir);
        // Sizes are in bytes: 1024 for memory and 209715200, which is 200 MiB, for disk. Up to 3
        // images load at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(1024).diskCacheSize(209715200).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileCount(300).threadPoolSize(3).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    private void configJSONCache() {
        String path = getCacheDir() + "//cache/json";
        Log.i("AppLog", "缓存路径：" + path);
        // The limit of 52428800 bytes is 50 MiB. Integer.MAX_VALUE leaves no practical limit on
        // the entry count.
        ACache.get(new File(path), 52428800L, Integer.MAX_VALUE);
    }

    private void configLiteHttp() {
        HttpConfig httpConfig = new HttpConfig(this);
        // Both timeouts are 10000 ms, which is 10 s.
        httpConfig.setDebugged(false).setDoStatistics(true).setDetectNetwork(true).setTimeOut(10000, 10000);
        LiteHttpUtils.getInstance().initConfig(httpConfig);
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(3);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    public static Context getContext() {
        if (mAppLicationContext == null) {
            mAppLicationContext = getContext();
        }
        return mAppLicationContext;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        System.exit(0);
    }
}
