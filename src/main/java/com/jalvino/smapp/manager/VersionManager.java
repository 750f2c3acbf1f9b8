/*
 * Checks a server for a newer build. When one is reported, it offers a dialog that installs an APK
 * already on disk or downloads one, showing progress in a notification. checkUpdateFirst sends the
 * package, channel and platform, then compares the returned version code with the running one, and
 * a mismatch leads to showUpdateDialog. The download path keeps the builder, notification manager
 * and throttle time in static fields that updateNotification and the download callbacks share.
 * Every APK, whether found on disk or just downloaded, must pass isSignedLikeApp before it reaches
 * the installer.
 */
package com.jalvino.smapp.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.SMaoApplication;
import com.jalvino.smapp.bean.request.CheckUpdateRequest;
import com.jalvino.smapp.bean.response.CheckUpdateResponse;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.AppUtil;
import com.jalvino.smapp.utils.ExampleUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.Arrays;

/**
 * 管控 升级相关工作
 */
public class VersionManager {

    public static NotificationCompat.Builder mBuilder;//创建notification builder
    /**
     * Set on the first progress callback and never reset afterwards. A later download in the same
     * process compares against the old time, so its first progress update passes the 500 ms check
     * at once.
     */
    public static long mLastTime;//下载的上一次时间 存储一下 为了展示固定进度
    /**
     * Null until the download branch of the update dialog runs. updateNotification depends on it.
     */
    public static NotificationManagerCompat mNotificationManager;//进行APK下载的服务器Notification管理器
    public static LocalBroadcastManager mLocalBroadcastManager;//local broadcast manager

    /**
     * 获取应用的channelName
     */
    public static String getChannelName(Context context) {

        // A null context yields an empty string, not null.
        if (context == null) {
            return "";
        }

        String channelName = null;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // Prepending "" turns a missing meta-data value into the text "null" rather
                    // than a null reference.
                    channelName = "" + applicationInfo.metaData.get("575147ff67e58ef5a5000eaf");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Returns null when there is no package manager or the package lookup fails.
        return channelName;
    }

    /**
     * 检查应用的版本更新
     *
     */
    public static void checkUpdateFirst(final Context context, final boolean isfirst) {
        // Turned into a string so it can be compared with the server's version_code string.
        final String versonCode = "" + ExampleUtil.GetVersionCode(context);
        String applicationId = context.getPackageName();
        String channelName = AnalyticsConfig.getChannel(context);
        // The identifier has the form "<package>_<channel>_android". For example, channel "ch"
        // gives "com.jalvino.smapp_ch_android".
        CheckUpdateRequest bean = new CheckUpdateRequest(applicationId + "_" + channelName + "_android");
        // The empty anonymous subclass keeps CheckUpdateResponse as a type argument that can be
        // read by reflection at run time.
        JsonAbsRequest<CheckUpdateResponse> request = new JsonAbsRequest<CheckUpdateResponse>(APICommons.URL_CHECK_UPDATE, bean) {
        };
        request.setHttpListener(new HttpListener<CheckUpdateResponse>() {

            @Override
            public void onSuccess(CheckUpdateResponse checkUpdateResponse, Response<CheckUpdateResponse> response) {
                super.onSuccess(checkUpdateResponse, response);
                // Only error code "1" is handled as a valid answer. Any other code shows the
                // server's message, even on a silent first check.
                if (checkUpdateResponse.getErrorCode().equals("1")) {

                    LogUtil.i("检查更新返回数据", checkUpdateResponse.toString());
                    CheckUpdateResponse.Result result = checkUpdateResponse.getResult();
                    // Any difference triggers the dialog, not only a higher code. A null result or
                    // an equal code shows "already latest" only when isfirst is false, so checks
                    // made on startup stay silent.
                    if (result != null && !result.getVersion_code().equals(versonCode)) {
                        showUpdateDialog(context, result.getNote(), result.getUpgrade_url());
                    } else if (!isfirst) {
                        ToastUtil.showShortToast(context, "已经是最新版本");
                    }

                } else {
                    ToastUtil.showShortToast(context, checkUpdateResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<CheckUpdateResponse> response) {
                super.onFailure(e, response);
                ToastUtil.showShortToast(context, R.string.network_unusable);
            }
        });
        // Runs asynchronously, so the method returns before either callback runs.
        LiteHttpUtils.getInstance().executeAsync(request);
    }


    public static void showUpdateDialog(final Context context,
                                         String note, final String updateUrl) {
        // 展示对话框
        final int position = updateUrl.lastIndexOf("/");//先确定url地址
        final String apkName = updateUrl.substring(position);//截取甲APK名称
        LogUtil.i("apkName", apkName);
        //创建对话框
        RelativeLayout updateDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.new_update_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // The content view is set after show(), because AlertDialog builds its own content while
        // it is being shown and would otherwise replace the custom layout.
        dialog.show();
        dialog.getWindow().setContentView(updateDialog);
        // ColorDrawable() defaults to a fully transparent color, which removes the window's
        // default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        TextView noteTv = (TextView) updateDialog.findViewById(R.id.tv_update_content);
        noteTv.setText(note); //更新日志
        Button updateButton = (Button) updateDialog.findViewById(R.id.btn_update);//立即跟新按钮
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same path the download writes to, so an APK from an earlier attempt
                // is reused if it passes the signature check.
                File localApk = new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName);
                if (localApk.exists() && isSignedLikeApp(context, localApk)) {
                    AppUtil.installApp(context, new File(context.getExternalFilesDir("app").getAbsolutePath() + apkName));
                    //点击之后就要消失了，放心~
                    dialog.dismiss();
                } else {
                    //创建notification对象
                    mNotificationManager = NotificationManagerCompat.from(SMaoApplication.getContext());
                    //创建LocalBroadcastManager
                    mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

                    //重新构建布局
                    mBuilder = new android.support.v7.app.NotificationCompat.Builder(context);
                    // The progress bar starts out indeterminate, because the total size is unknown
                    // until loading callbacks arrive.
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher)//设置图片
                            .setContentTitle("行途")
                            .setContentText("境外景点讲解神器")
                            .setProgress(100, 0, true)
                            .setTicker("开始下载： 行途");
                    // Notifying here requires mNotificationManager and mBuilder to be set, which
                    // the lines above have just done.
                    updateNotification();
                    LiteHttpUtils.getInstance().executeAsync(
                            new FileRequest(
                                    updateUrl,
                                    context.getExternalFilesDir("app").getAbsolutePath() + apkName)
                                    .setHttpListener(new HttpListener<File>(true, true, false) {
                                        @Override
                                        public void onSuccess(File file, Response<File> response) {
                                            super.onSuccess(file, response);
                                            mBuilder.setContentText("下载完成");
                                            // Calling setProgress(0, 0, false) removes the bar
                                            // from the notification.
                                            mBuilder.setProgress(0, 0, false);
                                            mBuilder.setTicker("行途下载完成");
                                            updateNotification();

                                            // A file that fails the check is deleted, so the next
                                            // click downloads again instead of reusing it.
                                            if (file != null && isSignedLikeApp(context, file)) {
                                                AppUtil.installApp(context, file);
                                            } else {
                                                if (file != null) {
                                                    file.delete();
                                                }
                                                ToastUtil.showShortToast(context, R.string.network_unusable);
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, Response<File> response) {
                                            super.onFailure(e, response);
                                            ToastUtil.showShortToast(context, R.string.network_unusable);
                                        }

                                        @Override
                                        public void onLoading(AbstractRequest<File> request, long total, long len) {
                                            super.onLoading(request, total, len);//当前下载进度
                                            // The first callback only seeds the timer. Its own
                                            // update is skipped because the difference is 0.
                                            if (mLastTime == 0) {
                                                mLastTime = System.currentTimeMillis();
                                            }
                                            long currentTime = System.currentTimeMillis();
                                            // Limits notification updates to at most one every 500
                                            // ms.
                                            if (currentTime - mLastTime > 500) {
                                                mBuilder.setContentText("正在下载...");
                                                // Multiplying before dividing avoids truncation to
                                                // zero. For example, len 500000 and total 2000000
                                                // gives 50000000 / 2000000 = 25. An unknown total (0
                                                // or less) shows an indeterminate bar.
                                                mBuilder.setProgress(100, total > 0 ? (int) ((100 * len) / total) : 0, total <= 0);
                                                updateNotification();
                                                mLastTime = currentTime;
                                            }
                                        }
                                    }));

                    // The dialog closes as soon as the download starts, and progress then
                    // continues only in the notification.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 校验APK的包名与签名是否与当前应用一致
     */
    private static boolean isSignedLikeApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        // Reads the package name and signatures from the APK file without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be parsed, carries no signatures, or belongs to another
        // package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element, so the count and the order
            // must both match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 更新notification信息
     */
    public static void updateNotification() {
        // The fixed id 1001 means every call replaces the same notification instead of adding a
        // new one.
        mNotificationManager.notify(1001, mBuilder.build());
    }

}
