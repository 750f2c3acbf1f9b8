/*
 * Shows a full-width, centred action menu for one scenic area: comments, navigation, an audio
 * introduction, play-navigation, an offline download and cancel. Only the four-argument
 * constructor stores the context, metrics, id and ScenicDetailBean that onCreate and onClick read;
 * the other constructors leave them null. onCreate sizes the window, finds the six views and then
 * attaches this dialog as their click listener, in that order, because setListener needs the views
 * found first. The navigation and download actions cast the context to BaseScenicDetailsActivity,
 * so the dialog has to be opened from such an activity.
 */
package com.jalvino.smapp.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioUtil;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.PlayNavigateActivity;
import com.jalvino.smapp.view.ScenicCommentActivity;
import com.jalvino.smapp.view.scenicdetails.BaseScenicDetailsActivity;

public class ScenicDetailDialog extends Dialog implements View.OnClickListener{

    private DisplayMetrics metrics;
    private Context mContext;
    private View navigate;
    private View discription;
    private View playNavigate;
    private View download;
    private View comment;
    private View cancel;
    private int scenicId;
    private ScenicDetailBean scenicDetailBean;

    public ScenicDetailDialog(Context context) {
        super(context);
    }

    public ScenicDetailDialog(Context context, DisplayMetrics metrics, int id,ScenicDetailBean scenicDetailbean) {
        super(context);
        mContext = context;
        this.metrics = metrics;
        scenicId = id;
        this.scenicDetailBean = scenicDetailbean;
    }

    public ScenicDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ScenicDetailDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scenic_detail);
        // init has to follow setContentView so the window width is applied to the inflated layout.
        init(metrics);

        initViews();
        setListener();
    }

    private void initViews(){
        navigate = findViewById(R.id.ll_navigation);
        discription = findViewById(R.id.ll_discription);
        playNavigate = findViewById(R.id.ll_play_navigate);
        download = findViewById(R.id.ll_download);
        comment = findViewById(R.id.ll_comment);
        cancel = findViewById(R.id.tv_dialog_cancel);
    }

    private void setListener(){
        navigate.setOnClickListener(this);
        discription.setOnClickListener(this);
        playNavigate.setOnClickListener(this);
        download.setOnClickListener(this);
        comment.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void init(DisplayMetrics metrics) {
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The width is the full screen width with no margin, unlike CustomAlertDialog's 32 dp
        // inset.
        wl.width = metrics.widthPixels;
        Log.i("tester", "屏幕宽度：" + String.valueOf(metrics.widthPixels));
        dialogWindow.setAttributes(wl);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment :
                Intent intent = new Intent(mContext, ScenicCommentActivity.class);
                // The comment screen uses the id passed to the constructor (read as a String), while
                // the play screen below uses the bean's own id.
                intent.putExtra("scenicId", String.valueOf(scenicId));
                // The dialog stays open after starting the comment screen.
                mContext.startActivity(intent);
                break;
            case R.id.ll_navigation :
                ((BaseScenicDetailsActivity)mContext).getContentWrapper().close();
                dismiss();
                break;
            case R.id.ll_discription:
                // AudioUtil chooses which of the bean's audios to play; a null result or an empty
                // URL counts as having no audio.
                AudioBean audio = AudioUtil.getAudioBean(mContext, scenicDetailBean.getAudios(), scenicDetailBean.getId());
                if (audio == null || TextUtils.isEmpty(audio.getAudio_url())) {
                    Toast.makeText(mContext, "该景区暂无音频解说", Toast.LENGTH_SHORT).show();
                    // Returning early leaves the dialog open, with only the toast as feedback.
                    return;
                }
                //播放介绍页
                Intent playIntent = new Intent(mContext, PlayActivity.class);
                playIntent.putExtra("audioData", new ExplainAudioBean(audio.getAudio_id(), scenicDetailBean.getName(), scenicDetailBean.getIntro(),
                        scenicDetailBean.getIntro_pic_id(), audio.getAudio_url(), -1, -1, scenicDetailBean.getId(), 1));
                mContext.startActivity(playIntent);
                dismiss();
                break;
            case R.id.ll_play_navigate:
                Intent playNavIntent = new Intent(mContext,PlayNavigateActivity.class);
                // The whole bean is passed as an extra, so it must be Serializable or Parcelable;
                // the picture id is also sent under its own key.
                playNavIntent.putExtra("scenicDetailBean", scenicDetailBean);
                playNavIntent.putExtra("scenicImg", scenicDetailBean.getIntro_pic_id());
                mContext.startActivity(playNavIntent);
                // Unlike the description case, the dialog is not dismissed after starting
                // play-navigation.
                break;

            case R.id.ll_download:
                // The download starts only on a Wi-Fi connection; otherwise the click does nothing
                // and the dialog stays open.
                if(NetUtils.isWifiConnected(mContext)) {
                    //WiFi环境
                    ((BaseScenicDetailsActivity) mContext).loadZipData();
                    dismiss();
                }
                break;

            case R.id.tv_dialog_cancel:
                dismiss();
                break;
        }
    }
}
