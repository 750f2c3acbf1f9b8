/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers to download the
 * offline data package of an area. Only the first entry of areaZip's zip list is used, both for
 * the size shown on the button and for the download request, so that list must not be empty. Only
 * the four-argument constructor sets the context, metrics, area and country id that onCreate and
 * download() read. Tapping download builds a ScenicZipInfo, hands it to DownloadService with
 * ACTION_DOWNLOAD, shows a toast and dismisses the dialog.
 */
package com.jalvino.smapp.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.bean.response.AreaZip;
import com.jalvino.smapp.bean.response.ScenicZip;
import com.jalvino.smapp.download.DownloadService;
import com.jalvino.smapp.utils.SizeUtil;

public class DownloadDialog extends Dialog implements View.OnClickListener{

    private TextView cancel;
    private Button download;
    private DisplayMetrics metrics;
    private String picUrl;
    private String title;
    private String linkUrl;

    private AreaZip areaZip;
    private Context mContext;

    private int countryId;


    /**
     * The only constructor that fills mContext, metrics and areaZip; the other two leave them
     * null, so onCreate would fail if they were used.
     */
    public DownloadDialog(Context context, DisplayMetrics metrics,AreaZip areaZip, int countryId) {
        super(context);
        mContext = context;
        this.metrics = metrics;
        this.areaZip = areaZip;
        this.countryId = countryId;
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DownloadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog_layout);
        init(metrics);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        download = (Button) findViewById(R.id.btn_download);
        // The button label gives the package size, converted by SizeUtil.BtoM from the zip's byte
        // count.
        download.setText("下载离线数据包("+ SizeUtil.BtoM(areaZip.getZips().get(0).getZipSize())+"M)");
        cancel.setOnClickListener(this);
        download.setOnClickListener(this);
    }
    private void init (DisplayMetrics metrics){
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The window spans the full screen width, with no side margin.
        wl.width = metrics.widthPixels;
        Log.i("tester", "屏幕宽度：" + String.valueOf(metrics.widthPixels));
        dialogWindow.setAttributes(wl);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // A tap outside the window cancels the dialog, in addition to the cancel text.
        setCanceledOnTouchOutside(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.btn_download:
                download();
                // The toast only confirms that the request was queued; the download itself runs in
                // the service after this dialog is gone.
                Toast.makeText(mContext, "已加入下载列表，可在个人中心中查看下载文件", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
        }
    }

    private void download() {
        ScenicZipInfo scenicZipInfo = new ScenicZipInfo();
        ScenicZip scenicZip = areaZip.getZips().get(0);
        scenicZipInfo.setScenicId(scenicZip.getScenicId());
        scenicZipInfo.setCityId(scenicZip.getCityId());
        scenicZipInfo.setScenicName(scenicZip.getScenicName());
        scenicZipInfo.setVersionId(scenicZip.getVersionId());
        // Host and data path are joined with no separator added, so one of them must supply the
        // slash.
        scenicZipInfo.setUrl(scenicZip.getZpiHost()+scenicZip.getDataUrl());
        scenicZipInfo.setOriginalFileLength(scenicZip.getZipSize());
        // The target folder is the app's own external files directory named "scenics";
        // getExternalFilesDir can return null when external storage is unavailable, so this call
        // needs it mounted.
        scenicZipInfo.setFolder(mContext.getExternalFilesDir("scenics").getAbsolutePath());
        // Keeps the text after the last slash: "data/zips/a.zip" gives "a.zip"; with no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        scenicZipInfo.setFileName(scenicZip.getDataUrl().substring(scenicZip.getDataUrl().lastIndexOf("/")+1));
        scenicZipInfo.setCountryId(countryId);

        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        // The ScenicZipInfo travels as an intent extra, so it must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra(DownloadService.EXTRA_APP_INFO, scenicZipInfo);
        mContext.startService(intent);

    }
}
