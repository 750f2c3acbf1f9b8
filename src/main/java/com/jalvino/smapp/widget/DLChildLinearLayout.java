/*
 * A row for one downloadable scenic package, inflating a name label, a status label and a checkbox
 * into a vertical layout. Callers push state in through three setters. A status code and
 * percentage become status text, the same status decides whether the checkbox is selectable, and
 * the name is shown with the package size.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ScenicZip;
import com.jalvino.smapp.utils.SizeUtil;

/**
 * 下载管理A层控件
 */
public class DLChildLinearLayout extends LinearLayout {
    private TextView scenicName;
    private TextView donwloadStatus;
    private CheckBox checkBox;

    public DLChildLinearLayout(Context context) {
        super(context);
        init();
    }

    public DLChildLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DLChildLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_child_item, this, true);
        scenicName = (TextView) findViewById(R.id.tv_spot_name);
        donwloadStatus = (TextView) findViewById(R.id.tv_download_status);
        checkBox = (CheckBox) findViewById(R.id.cb_item_choose);
    }

    /**
     * 设置下载状态的方法
     */
    public void setDownloadStatus(int status, int progress) {
        // A status matching none of these codes leaves the previous text in place.
        if (status == ScenicZip.STATUS_NOT_DOWNLOAD) {
            donwloadStatus.setText("");
        } else if (status == ScenicZip.STATUS_DOWNLOADING) {
            // Progress is shown as a whole-number percent; for example, 45 becomes "45%".
            donwloadStatus.setText(String.valueOf(progress) + "%");
        } else if (status == ScenicZip.STATUS_COMPLETE) {
            donwloadStatus.setText("已下载");
        } else if (status == ScenicZip.STATUS_UNZIP) {
            donwloadStatus.setText("正在解压");
        } else if (status == ScenicZip.STATUS_HAS_UPDATE) {
            donwloadStatus.setText("更新");
        } else if (status == ScenicZip.STATUS_DOWNLOAD_ERROR) {
            donwloadStatus.setText("下载失败，请重试");
        } else if (status == ScenicZip.STATUS_PAUSED) {
            donwloadStatus.setText("已暂停");
        }
    }

    /**
     * 设置checkbox的图片样式
     */
    public void setCheckBox(int status, boolean isSelected) {
        // Completed and downloading packages get a fixed uncheckable image and keep their checked
        // state, so isSelected applies only to the other statuses.
        if (status == ScenicZip.STATUS_COMPLETE || status == ScenicZip.STATUS_DOWNLOADING) {
            checkBox.setBackgroundResource(R.mipmap.icon_uncheckable);
        } else {
            checkBox.setBackgroundResource(R.drawable.checkable_selector);
            checkBox.setChecked(isSelected);
        }
    }

    /**
     * 设置景点名称，以及文件大小
     */
    public void setScenicName(String name, long size) {
        // The value from SizeUtil.BtoM is appended with an M suffix; for example, a result of 12.5
        // gives "Name(12.5M)".
        scenicName.setText(name + "(" + SizeUtil.BtoM(size) + "M)");
    }

}
