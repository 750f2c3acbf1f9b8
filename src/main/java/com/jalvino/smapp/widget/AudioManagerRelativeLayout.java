/*
 * Drives a circular play control whose look depends on a mode read once from the audioType XML
 * attribute. List mode shows only a state icon and a progress ring, while main mode also loads a
 * cover image into a rotating view. Callers move it through playback states: readyToPlay or
 * initPlaying to start, newPlay or playing as progress arrives, pausePlay and rePlay to toggle,
 * and endPlay to reset. Each call sets the ring's maximum and progress, swaps the icon, and starts
 * or stops rotation. The active flag marks the control that owns the current audio and is cleared
 * only by endPlay.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvino.smapp.R;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.widget.viewpagerindicator.Displayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资源控制条
 */
public class AudioManagerRelativeLayout extends RelativeLayout {

    /**
     * 列表中的
     */
    public static final int TYPE_LIST_BTN = 1;
    /**
     * 主界面中的
     */
    public static final int TYPE_MAIN_BTN = 2;
    private AutoRotateImageView audioPic;
    private ImageView stateIcon;
    private RoundProgressBar progressBar;
    /**
     * Defaults to list mode. Any value other than 1 or 2 matches neither switch case, so the icon
     * and cover stay as the layout defines them and only the ring updates.
     */
    private int type = TYPE_LIST_BTN;
    /**
     * Built only in main mode, since list mode never loads a cover; it stays null there.
     */
    private DisplayImageOptions displayImageOptions;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Stored for callers to tell which audio this control represents; no method here reads it.
     */
    private String playUrl;
    /**
     * 本播放器是否在播放
     */
    private boolean isActive = false;
    private boolean isInit = false;

    public AudioManagerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The type must be read before init runs, because init picks icons and image options by
        // it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.audioManager);
        type = ta.getInteger(R.styleable.audioManager_audioType, TYPE_LIST_BTN);
        ta.recycle();
        init(context);
    }

    public AudioManagerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The style attribute is dropped, and construction goes through the two-argument path so
        // the type is still read and the layout inflated.
        this(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_manager, this, true);
        audioPic = (AutoRotateImageView) findViewById(R.id.iv_audio_pic);
        stateIcon = (ImageView) findViewById(R.id.iv_start_btn);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        switch (type) {
            case TYPE_LIST_BTN:
                // GONE removes the cover from layout, so the list control takes up only the icon
                // and ring.
                audioPic.setVisibility(GONE);
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                stateIcon.setImageResource(R.mipmap.icon_play_home);
                displayImageOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.head_fail_circle)
                        .showImageOnFail(R.mipmap.head_fail_circle)
                        .showImageOnLoading(R.mipmap.head_fail_circle)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new Displayer(0))
                        .build();
                break;
        }
    }

    /**
     * 准备播放
     *
     * @param imageUrl 图片 链接
     */
    public void readyToPlay(String imageUrl) {
        setIsActive(true);
        switch (type) {
            case TYPE_LIST_BTN:
                //TODO 在列表中的播放
                progressBar.setMax(1);
                progressBar.setProgress(0);
                stateIcon.setImageResource(R.mipmap.item_audio_playing);
                break;
            case TYPE_MAIN_BTN:
                //只需要改变播放条件以及动画
                progressBar.setMax(1);
                progressBar.setProgress(0);
                // The cover is loaded here, but rotation only begins later in newPlay.
                ImageLoader.getInstance().displayImage(imageUrl, audioPic, displayImageOptions);
                LogUtil.i("mira", "图片url" + imageUrl);
                stateIcon.setImageResource(R.mipmap.playing);
                break;
        }
    }

    /**
     * 播放
     *
     * @param total    音频总时长 s
     * @param progress 进度 s
     */
    public void newPlay(int total, int progress) {
        setIsActive(true);
        // Max and progress are both in seconds; for example, total 180 and progress 45 fill a
        // quarter of the ring.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // Only main mode rotates, since the list cover is GONE. The icon is left as readyToPlay
        // set it.
        if (type == TYPE_MAIN_BTN) {
            audioPic.start();
        }
    }

    /**
     * 再次播放
     *
     * @param total    audio total time s
     * @param progress audio play progress
     */
    public void rePlay(int total, int progress) {
        setIsActive(true);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.item_audio_playing);
                break;
            case TYPE_MAIN_BTN:
                audioPic.start();
                stateIcon.setImageResource(R.mipmap.playing);
                break;
        }
    }

    /**
     * 暂停
     *
     * @param total    audio total time s
     * @param progress audio play progress s
     */
    public void pausePlay(int total, int progress) {
        // Pausing keeps the control active so it still owns the paused audio; only endPlay
        // releases it.
        setIsActive(true);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                // stop keeps the current angle, so rePlay resumes the turn from where it paused.
                audioPic.stop();
                stateIcon.setImageResource(R.mipmap.pause);
                break;
        }
    }

    /**
     * 播放结束
     */
    public void endPlay() {
        setIsActive(false);
        // Empties the ring with the same 1/0 values that readyToPlay uses.
        progressBar.setMax(1);
        progressBar.setProgress(0);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                audioPic.stop();
                stateIcon.setImageResource(R.mipmap.icon_play_home);
                break;
        }
    }

    /**
     * 播放中
     *
     * @param total    audio total time
     * @param progress audio play progress
     */
    public void playing(int total, int progress) {
        // Unlike the other updates, this starts rotation in both modes and changes neither the
        // icon nor the active flag. Because start clears and reposts the rotation timer, each call
        // schedules the next 0.5 degree step 40 ms later.
        audioPic.start();
        progressBar.setMax(total);
        progressBar.setProgress(progress);
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * 初始化播放
     */
    public void initPlaying(String imageUrl) {
        // Does the same as readyToPlay and also starts rotation in main mode, for restoring a
        // control whose audio is already playing.
        setIsActive(true);
        switch (type) {
            case TYPE_LIST_BTN:
                //TODO 在列表中的播放
                progressBar.setMax(1);
                progressBar.setProgress(0);
                stateIcon.setImageResource(R.mipmap.item_audio_playing);
                break;
            case TYPE_MAIN_BTN:
                //只需要改变播放条件以及动画
                progressBar.setMax(1);
                progressBar.setProgress(0);
                ImageLoader.getInstance().displayImage(imageUrl, audioPic, displayImageOptions);
                LogUtil.i("mira", "图片url" + imageUrl);
                stateIcon.setImageResource(R.mipmap.playing);
                audioPic.start();
                break;
        }
    }

    /**
     * 初始化暂停
     */
    public void initPause(String imageUrl, int total, int progress) {
        setIsActive(true);
        // Restores a paused state directly with real progress, loading the cover but leaving
        // rotation stopped.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                stateIcon.setImageResource(R.mipmap.pause);
                ImageLoader.getInstance().displayImage(imageUrl, audioPic, displayImageOptions);
                audioPic.stop();
                break;
        }
    }
}
