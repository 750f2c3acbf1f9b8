/*
 * Drives the larger, square-cover play control through the same state calls as
 * AudioManagerRelativeLayout, with the mode read once from the audioType attribute. It inflates
 * its own layout and uses the _2 and big icon set and square placeholder images. List mode hides
 * the cover with INVISIBLE rather than GONE, and progress updates through playing only move the
 * ring without starting rotation. The active flag is set by every state call except playing and
 * cleared only by endPlay.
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
 * 播放按钮
 */
public class AudioManagerRelativeLayoutTwo extends RelativeLayout {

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
     * Defaults to list mode. Values other than 1 and 2 fall through both switches, leaving only
     * the ring updated.
     */
    private int type = TYPE_LIST_BTN;
    /**
     * Created only in main mode, since list mode never loads a cover.
     */
    private DisplayImageOptions displayImageOptions;

    private boolean isActive = false;

    public AudioManagerRelativeLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.audioManager);
        // Read before init, which chooses icons and image options by this value.
        type = ta.getInteger(R.styleable.audioManager_audioType, TYPE_LIST_BTN);
        ta.recycle();
        init(context);
    }

    public AudioManagerRelativeLayoutTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_manager_two, this, true);
        audioPic = (AutoRotateImageView) findViewById(R.id.iv_audio_pic_2);
        stateIcon = (ImageView) findViewById(R.id.iv_start_btn);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        switch (type) {
            case TYPE_LIST_BTN:
                // INVISIBLE keeps the cover's space in the layout, unlike GONE, so the control
                // keeps its full size in list mode.
                audioPic.setVisibility(INVISIBLE);
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                stateIcon.setImageResource(R.mipmap.icon_play_home_big);
                // Square placeholders show while loading and on empty or failed URLs. Memory and
                // disk caching let a replayed cover appear without a new download.
                displayImageOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.square_loading_failed)
                        .showImageOnFail(R.mipmap.square_loading_failed)
                        .showImageOnLoading(R.mipmap.square_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new Displayer(0))
                        .build();
                break;
        }
    }

    /**
     * 准备播放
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
                // Only the cover is loaded here; rotation waits for newPlay.
                ImageLoader.getInstance().displayImage(imageUrl, audioPic, displayImageOptions);
                LogUtil.i("mira", "图片url" + imageUrl);
                stateIcon.setImageResource(R.mipmap.playing_2);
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
        // Both values are in seconds; for example, total 240 and progress 60 fill a quarter of the
        // ring.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // Rotation applies only to main mode, and the icon keeps what readyToPlay set.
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
                stateIcon.setImageResource(R.mipmap.playing_2);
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
        // Stays active while paused so the control keeps ownership of the paused audio.
        setIsActive(true);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                // The angle is kept, so rePlay continues the turn from the paused position.
                audioPic.stop();
                stateIcon.setImageResource(R.mipmap.pause_2);
                break;
        }
    }

    /**
     * 播放结束
     */
    public void endPlay() {
        setIsActive(false);
        // Empties the ring with the same 1/0 values used before playback starts.
        progressBar.setMax(1);
        progressBar.setProgress(0);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                audioPic.stop();
                stateIcon.setImageResource(R.mipmap.icon_play_home_big);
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
        // Only the ring moves; rotation, icon and active flag are left to the state calls.
        // Rotation must already have been started by newPlay, rePlay or initPlaying.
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
        // Same as readyToPlay plus starting rotation, for a control shown while its audio is
        // already playing.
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
                stateIcon.setImageResource(R.mipmap.playing_2);
                audioPic.start();
                break;
        }
    }

    /**
     * 初始化暂停
     */
    public void initPause(String imageUrl, int total, int progress) {
        setIsActive(true);
        // Restores a paused control with real progress and cover but no rotation.
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        switch (type) {
            case TYPE_LIST_BTN:
                stateIcon.setImageResource(R.mipmap.start_btn);
                break;
            case TYPE_MAIN_BTN:
                stateIcon.setImageResource(R.mipmap.pause_2);
                ImageLoader.getInstance().displayImage(imageUrl, audioPic, displayImageOptions);
                audioPic.stop();
                break;
        }
    }
}
