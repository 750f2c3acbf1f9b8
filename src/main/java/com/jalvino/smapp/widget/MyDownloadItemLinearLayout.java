/*
 * Inflates a download-list row into itself and binds the name, size, progress bar, check box, tip
 * text and action label, which callers then drive through setters. Integer status codes pick the
 * tip and button texts. setScenicName and setTotalLength each write half of a bracket into
 * separate views, so together they read like name(sizeM).
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.utils.SizeUtil;

public class MyDownloadItemLinearLayout extends LinearLayout{


  private TextView scenicName;
  private TextView totalLength;
  private TextView tipText;
  private TextView downloadBtn;
  private ProgressBar pb;
  private CheckBox cb;
  private RelativeLayout toolsWrapper;
  private Scroller scroller;

  public MyDownloadItemLinearLayout(Context context) {
    super(context);
    init();
  }

  public MyDownloadItemLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MyDownloadItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // attachToRoot set to true adds the inflated views as children of this layout, so the
    // findViewById lookups below find them and must come after the inflate.
    LayoutInflater.from(getContext()).inflate(R.layout.activity_my_download_item,this,true);
    scenicName = (TextView)findViewById(R.id.tv_scenic_name);
    totalLength = (TextView)findViewById(R.id.tv_total_length);
    downloadBtn = (TextView)findViewById(R.id.tv_download_status);
    tipText = (TextView)findViewById(R.id.tv_tips);
    pb = (ProgressBar)findViewById(R.id.pb_donwload);
    cb = (CheckBox)findViewById(R.id.check_box);
    toolsWrapper = (RelativeLayout)findViewById(R.id.ll_tools_wrapper);
    scroller = new Scroller(getContext());
  }

  public void setScenicName(String name) {
    // The opening bracket here is closed by the "M)" that setTotalLength writes into its own view.
    scenicName.setText(name + "(");
  }

  public void setSrollTo(boolean isChecked) {
    if(isChecked) {
      // A negative scroll x shifts the tools content 90 px to the right; false scrolls it back.
      toolsWrapper.scrollTo(-90,0);
    } else {
      toolsWrapper.scrollTo(0,0);
    }
  }

  public void setChecked(boolean checked) {
    cb.setChecked(checked);
  }

  public void setTotalLength(long length) {
    // The result of SizeUtil.BtoM gets an M suffix and the closing bracket; if BtoM returns 12,
    // this view shows 12M).
    totalLength.setText(SizeUtil.BtoM(length) + "M)");
  }

  public void setProgress(int progress) {
    pb.setProgress(progress);
  }

  /**
   * Status 1, 3 and 5 get fixed Chinese texts, 4 a string resource, and 6 hides the tip view.
   * Status 7 changes the action label instead of the tip, and 2 or any other code leaves the tip
   * unchanged. No method in this class makes the tip visible again after status 6.
   */
  public void setTipText(int status) {
    switch (status) {
      case 1:
        //点击暂停
        tipText.setText("点击暂停");
        break;
      case 3:
          //已暂停,点击继续下载
        tipText.setText("已暂停，点击继续下载");
        break;
      case 4:
        tipText.setText(getContext().getResources().getString(R.string.unziping));
        break;
      case 5:
        //下载取消,点击开始下载
        tipText.setText("下载取消,点击开始下载");
        break;
      case 6:
        //下载完成
        tipText.setVisibility(GONE);
        break;
      case 7:
        downloadBtn.setText(getContext().getResources().getString(R.string.retry_download));
        break;
    }
  }

  /**
   * Status 1 and 2 show the progress as a percentage, so 42 gives "42%". Status 3 to 7 show string
   * resources, with 3 and 5 sharing one, and any other code keeps the current label.
   */
  public void setDownloadBtn(int status,int progress) {
    switch (status) {
      case 1:
          //点击暂停
        downloadBtn.setText(progress + "%");
        break;
      case 2:
        downloadBtn.setText(progress + "%");
        break;
      case 3:
        //已暂停,点击继续下载
        downloadBtn.setText(getContext().getResources().getString(R.string.begin_download));
        break;
      case 4:
        downloadBtn.setText(getContext().getResources().getString(R.string.unziping));
        break;
      case 5:
        //下载取消,点击开始下载
        downloadBtn.setText(getContext().getResources().getString(R.string.begin_download));
        break;
      case 6:
        //下载完成
        downloadBtn.setText(getContext().getResources().getString(R.string.download_complete));
        break;
      case 7:
        downloadBtn.setText(getContext().getResources().getString(R.string.retry_download));
        break;
    }

  }

  public void setOnDownloadBtnClickListener(View.OnClickListener listener) {
    downloadBtn.setOnClickListener(listener);
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
  }
}
