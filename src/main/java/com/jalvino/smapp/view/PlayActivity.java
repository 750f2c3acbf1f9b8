/*
 * Plays one explanation audio. The ExplainAudioBean comes from the "audioData" extra, or else from
 * the last-played JSON saved through SPUtil, and the screen closes with a toast if neither yields
 * one. It reads the shared static AudioService.mMediaPlayer to sync progress and starts playback
 * through PlayManager. After that, AudioEvent posts from EventBus update the play control, the
 * seek bar and the times. The seek bar works in percent of duration, and dragging it seeks the
 * shared player. The screen also shows a blurred cover background, a share dialog and a link to
 * the comment screen.
 */
package com.jalvino.smapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.BlurUtil;
import com.jalvino.smapp.utils.DateUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.widget.AudioManagerRelativeLayoutTwo;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

/**
 * 类描述：播放讲解音频
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView title, currentTime, endTime, commentHintTv, send, colNum, discroption;
    private ImageView back, more, background;
    private ShareDialog shareDialog;
    private AudioManagerRelativeLayoutTwo play;
    private SeekBar seekBar;
    private ImageView colPic;
    private DisplayMetrics metrics;

    private ExplainAudioBean explainAudioBean;

    /**
     * True while the user drags the seek bar, so that playback updates don't move the thumb under
     * their finger.
     */
    private boolean isDrag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play_popupwindow);
        explainAudioBean = (ExplainAudioBean) getIntent().getSerializableExtra("audioData");
        // Falls back to the last played audio saved as JSON. An empty saved string or a null parse
        // result both end the screen with an error toast, returning before init and EventBus
        // registration.
        if (explainAudioBean == null) {
            String audioData = SPUtil.getAppInformationLastPlayed(PlayActivity.this);
            if (TextUtils.isEmpty(audioData)) {
                ToastUtil.showShortToast(this, R.string.play_error);
                finish();
                return;
            }
            explainAudioBean = new Gson().fromJson(audioData, ExplainAudioBean.class);
            if (explainAudioBean == null) {
                ToastUtil.showShortToast(this, R.string.play_error);
                finish();
                return;
            }
        }
        init();
        EventBus.getDefault().register(this);
        // metrics is used only by the share dialog, which is built later on a click, so filling it
        // after init is enough.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.iv_actionbar_flot);
        more = (ImageView) findViewById(R.id.iv_actionbar_more);
        title = (TextView) findViewById(R.id.tv_play_title);
        play = (AudioManagerRelativeLayoutTwo) findViewById(R.id.iv_play);
        //底部进度栏
        currentTime = (TextView) findViewById(R.id.tv_start_time);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        seekBar = (SeekBar) findViewById(R.id.sb_seekbar);
        colPic = (ImageView) findViewById(R.id.iv_collect);
        colNum = (TextView) findViewById(R.id.tv_collect_num);

        discroption = (TextView) findViewById(R.id.tv_scenic_discription);
        // Lets the intro text scroll inside its own view.
        discroption.setMovementMethod(new ScrollingMovementMethod());
        commentHintTv = (TextView) findViewById(R.id.tv_comment_hint);
        send = (TextView) findViewById(R.id.tv_send);
        background = (ImageView) findViewById(R.id.iv_bg_pic);

        initProgress();

        //加载背景图
        ImageLoader.getInstance().loadImage(explainAudioBean.getIconUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a successful load changes the background, and the bitmap is blurred through
                // BlurUtil before display. Failed or cancelled loads leave the layout's default.
                background.setImageBitmap(BlurUtil.fastblur(PlayActivity.this, bitmap, 4));

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        title.setText(explainAudioBean.getName());
        discroption.setText(explainAudioBean.getIntro());
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        play.setOnClickListener(this);
        colPic.setOnClickListener(this);
        send.setOnClickListener(this);
        commentHintTv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void initProgress(){
        // If the shared player already holds this audio's URL, the screen joins the running
        // session instead of restarting it. Otherwise play starts it.
        if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getUrl().equals(explainAudioBean.getAudioUrl())) {
            int currentPostion = AudioService.mMediaPlayer.getCurrentPosition();
            int duration = AudioService.mMediaPlayer.getDuration();
            // A zero duration becomes 1 so the progress division below never divides by zero.
            if (duration == 0) {
                duration = 1;
            }
            play.initPlaying(explainAudioBean.getIconUrl());
            // If the matching player is not currently playing, play is called again through
            // PlayManager.
            if (!AudioService.mMediaPlayer.isPlaying()) {
                play();
            }
            currentTime.setText(DateUtil.getHHMMSS(currentPostion));
            endTime.setText(DateUtil.getHHMMSS(duration));
            seekBar.setSecondaryProgress(AudioService.mMediaPlayer.getBuffer());
            // Progress is a percentage. For example, position 30000 with duration 120000 gives
            // 30000*100/120000 = 25.
            seekBar.setProgress((currentPostion * 100) / duration);
        } else {
            play();
        }
    }

    private void play() {
        PlayManager.play(PlayActivity.this, explainAudioBean);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_flot:
                finish();
                break;
            case R.id.iv_actionbar_more:
                // The share dialog is built on first use and reused on later taps.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this, explainAudioBean.getName(),
                            explainAudioBean.getIconUrl(), "", metrics, explainAudioBean.getScenicId(), 1, 0);
                }
                shareDialog.show();
                break;
            case R.id.tv_send:
            // Both the send button and the comment hint open the comment screen for this scenic
            // spot, passing its id as a String.
            case R.id.tv_comment_hint:
                Intent commentIntent = new Intent(this, ScenicCommentActivity.class);
                commentIntent.putExtra("scenicId", String.valueOf(explainAudioBean.getScenicId()));
                startActivity(commentIntent);
                break;
            case R.id.iv_play:
                play();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AudioEvent audioEvent) {
        Log.i("audio_dbg", "code" + audioEvent.getCode());
        // Only events of type 1 for this screen's scenic id update the UI; any other event calls
        // endPlay on the play control.
        if (audioEvent.getType() == 1 && audioEvent.getScenicId() == explainAudioBean.getScenicId()) {
            int code = audioEvent.getCode();
            LogUtil.i("ddd", "" + code);

            // Each code maps to one play-control state. NEW_PLAY also sets the end time, END_PLAY
            // resets the bar and end time to zero, and BUFFRING moves only the secondary progress.
            if (code == AudioEvent.READY_PLAY){
                play.readyToPlay(explainAudioBean.getIconUrl());
            }else if (code == AudioEvent.NEW_PLAY){
                play.newPlay(AudioService.mMediaPlayer.getDuration(),
                        AudioService.mMediaPlayer.getCurrentPosition());
                endTime.setText(DateUtil.getHHMMSS(AudioService.mMediaPlayer.getDuration()));
            }else if(code == AudioEvent.REPLAY) {
                play.rePlay(AudioService.mMediaPlayer.getDuration(),
                        AudioService.mMediaPlayer.getCurrentPosition());
            }else if(code == AudioEvent.PAUSE_PLAY) {
                play.pausePlay(AudioService.mMediaPlayer.getDuration(),
                        AudioService.mMediaPlayer.getCurrentPosition());
            }else if (code == AudioEvent.END_PLAY){
                play.endPlay();
                seekBar.setProgress(0);
                endTime.setText(DateUtil.getHHMMSS(0));
            }else if (code == AudioEvent.BUFFRING){
                LogUtil.i("audio_dbg", "seek:" + AudioService.mMediaPlayer.getBuffer());
                seekBar.setSecondaryProgress(AudioService.mMediaPlayer.getBuffer());
            }else if (code == AudioEvent.PLAYING){
                int currentPosition = AudioService.mMediaPlayer.getCurrentPosition();
                int duration = AudioService.mMediaPlayer.getDuration();
                LogUtil.i("audio_dbg", "currentPosition:" + currentPosition + "-duration:" +duration);
                play.playing(duration, currentPosition);
                // While dragging, the bar and current time are left alone so that
                // onStopTrackingTouch reads the user's choice. The duration check yields 0 instead
                // of dividing by zero.
                if (!isDrag) {
                    seekBar.setProgress(duration > 0 ? (currentPosition * 100) / duration : 0);
                    currentTime.setText(DateUtil.getHHMMSS(currentPosition));
                }
            }
        }else{
            play.endPlay();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDrag = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Progress from 0 to 100 is a percent of duration. For example, progress 40 with duration
        // 200000 seeks to 200000*40/100 = 80000. With no player, the bar snaps back to 0. isDrag
        // is cleared only inside this range check.
        if (progress <= 100 && progress >= 0) {
            if (AudioService.mMediaPlayer != null) {
                AudioService.mMediaPlayer.seekTo(AudioService.mMediaPlayer.getDuration() * progress / 100);
            } else {
                seekBar.setProgress(0);
            }
            isDrag = false;
        }
    }
}
