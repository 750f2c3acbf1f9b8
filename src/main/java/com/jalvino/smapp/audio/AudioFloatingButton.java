/*
 * Drives a floating audio control: the given parent view is the button, tapping it opens the
 * player screen for the last played item or starts playback, and audio events keep its look in
 * step with the shared AudioService player. The constructors choose drag mode, starting visibility
 * and bottom margin, then initView wires either a touch-drag handler or a plain click handler and
 * sets the starting look. In drag mode the button's top-left corner is restored from, and saved
 * to, the "config" preferences. setFProgress receives AudioEvent objects, reveals a hidden button,
 * and maps each event code onto a state method of the AudioManagerRelativeLayout.
 */
package com.jalvino.smapp.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.PlayManager;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.SpotPlayActivity;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;

public class AudioFloatingButton {

    RelativeLayout mFab = null;
    SharedPreferences sp = null;
    /**
     * In drag mode with and hight hold the button size, 47dp in pixels; lastx and lasty hold its
     * top-left corner and are saved after each drag.
     */
    int with = 0, hight = 0, lastx = 0, lasty = 0;
    private String palyUrl = null;
    private View mParentView = null;
    /**
     * isDrag is true from ACTION_DOWN to ACTION_UP so the layout listener does not pull the button
     * back while a finger moves it.
     */
    private boolean isDrag = false, canDrag = true;
    /**
     * bottomDis ends up as the button height plus the caller's margin; index counts PLAYING events
     * in setFProgress.
     */
    private int bottomDis = 0, index = 0;
    private Context mContext;
    private boolean initGone = true;
    private AudioManagerRelativeLayout play = null;

    /**
     * The button is draggable and starts hidden, and bottomDis is a pixel margin used as given.
     */
    public AudioFloatingButton(Context context, View view, int bottomDis) {
        mContext = context;
        mParentView = view;
        canDrag = true;
        initGone =true;
        initView(mContext, mParentView, canDrag, initGone, bottomDis);
    }

    public AudioFloatingButton(Context context, View view, boolean canDrag, boolean initGone) {
        mContext = context;
        mParentView = view;
        this.canDrag = canDrag;
        this.initGone =initGone;
        // The default margin is 11dp in pixels, times three.
        int bottomDis = DisplayUtil.dip2px(mContext, 11) * 3;
        initView(mContext, mParentView, canDrag, initGone, bottomDis);
    }

    /**
     * parentView must be a RelativeLayout that holds player_audio_btn, and in drag mode mContext
     * must be an Activity because of the casts.
     */
    private void initView(Context context, final View parentView, boolean canDrag, boolean initGone, int bottomDis) {
        mFab = (RelativeLayout) parentView;
        play =(AudioManagerRelativeLayout)parentView.findViewById(R.id.player_audio_btn);
        if (canDrag) {
            //得到屏幕的高度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int screenHeight = dm.heightPixels;
            final int screenWidth = dm.widthPixels;

            sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            hight = DisplayUtil.dip2px(mContext, 47);
            with = DisplayUtil.dip2px(mContext, 47);
            // Adding the height makes the default top sit bottomDis pixels above the screen
            // bottom, which leaves the caller's margin under the button.
            this.bottomDis = hight + bottomDis;

            // The default is centred: a 1080 px wide screen with a 141 px button gives 540 - 70 =
            // 470.
            lastx = sp.getInt("lastx", screenWidth / 2 - with / 2);
            lasty = sp.getInt("lasty", screenHeight - this.bottomDis);
            LogUtil.i("with", "lastx=" + lastx + "+++lasty" + lasty + "+++screenWidth" + screenWidth);
            mFab.layout(lastx, lasty, lastx + with, lasty + hight);

            // A later layout pass would move the button back to where its layout params put it, so
            // the saved position is applied again unless a drag is in progress.
            mFab.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!isDrag) {
                        mFab.layout(lastx, lasty, lastx + with, lasty + hight);
                    }
                }
            });

            // Returning true consumes every event, so in drag mode clicks come only from the
            // timing check on ACTION_UP.
            mFab.setOnTouchListener(new View.OnTouchListener() {
                int startX, startY;
                long starTime = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getRawX();
                            startY = (int) event.getRawY();
                            isDrag = true;
                            starTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The deltas are measured from the last accepted finger position,
                            // because start is moved only when a step is accepted, so the button
                            // follows again once the finger comes back in range.
                            int dx = (int) event.getRawX() - startX;
                            int dy = (int) event.getRawY() - startY;
                            int l = view.getLeft();
                            int r = view.getRight();
                            int t = view.getTop();
                            int b = view.getBottom();
                            int newt = t + dy;
                            int newb = b + dy;
                            int newl = l + dx;
                            int newr = r + dx;
                            // A step that would cross the left, top or right edge, or push the
                            // bottom past half a button height above the screen bottom, is dropped
                            // whole and not clamped.
                            if (newl >= 0 && newt >= 0 && newr <= screenWidth && newb <= screenHeight - (hight / 2)) {
                                view.layout(newl, newt, newr, newb);
                                startX = (int) event.getRawX();
                                startY = (int) event.getRawY();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            isDrag = false;
                            // The position is committed on every release, a tap included, so the
                            // next screen starts with it.
                            lastx = view.getLeft();
                            lasty = view.getTop();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("lastx", lastx);
                            editor.putInt("lasty", lasty);
                            editor.commit();
                            // a short touch counts as a click
                            if ((System.currentTimeMillis() - starTime) <= 250) {
                                openAudio();
                            }
                            break;
                    }
                    return true;
                }
            });
        } else {
            // Without drag only the inner play view is clickable and the parent keeps its normal
            // layout.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAudio();
                }
            });
        }

        if (initGone) {
            mFab.setVisibility(View.GONE);
        } else {
            mFab.setVisibility(View.VISIBLE);
            // The starting look follows the shared player: the playing state if it plays,
            // otherwise paused at its current position within its duration.
            if (AudioService.mMediaPlayer!=null){
                if (AudioService.mMediaPlayer.isPlaying()){
                    play.initPlaying(AudioService.mMediaPlayer.getImage_url());
                }else{
                    play.initPause(AudioService.mMediaPlayer.getImage_url(),AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                }
            }
        }
    }

    public RelativeLayout getmFab() {
        return mFab;
    }

    /**
     * With no stored record, the default URL is played with -1 and empty placeholders. With a
     * record and a player that has a URL, a player screen opens. With a record and no player URL,
     * the record is played again, and if the JSON parses to null a toast is shown.
     */
    private void openAudio() {
        String expainAudio = SPUtil.getAppInformationLastPlayed(mContext);
        boolean isFrist = TextUtils.isEmpty(expainAudio);
        if (isFrist) {
            PlayManager.play(mContext, -1, "", "", "", APICommons.DEFAULT_AUDIO_URL, -1, -1, -1, 0);
        } else {
            ExplainAudioBean explainAudioBean = new Gson().fromJson(expainAudio, ExplainAudioBean.class);
            if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getUrl() != null) {
                if (explainAudioBean != null) {
                    Intent intent = null;
                    // Type 1 opens PlayActivity and type 2 opens SpotPlayActivity, and any other
                    // type does nothing.
                    if (explainAudioBean.getType() == 1) {
                        intent = new Intent(mContext, PlayActivity.class);
                    } else if (explainAudioBean.getType() == 2) {
                        intent = new Intent(mContext, SpotPlayActivity.class);
                    } else {
                        return;
                    }
                    intent.putExtra("audioData", explainAudioBean);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                }
            } else {
                if (explainAudioBean != null) {
                    PlayManager.play(mContext, explainAudioBean);
                } else {
                    Toast.makeText(mContext, "无语音文件可播放", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Only the first event after the button was hidden makes it visible and syncs it, and later
     * events only run the code dispatch below.
     */
    public void setFProgress(AudioEvent audioEvent) {
        if (mFab.getVisibility() == View.GONE) {
            mFab.setVisibility(View.VISIBLE);
            if (AudioService.mMediaPlayer!=null){
                if (AudioService.mMediaPlayer.isPlaying()){
                    play.initPlaying(audioEvent.getImage_url());
                }else{
                    play.initPause(audioEvent.getImage_url(), AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                }
            }
        }
        int code = audioEvent.getCode();
        if (code == AudioEvent.READY_PLAY) {
            // READY_PLAY takes only the image, while the other codes read duration and position
            // from the shared player at the moment the event arrives.
            play.readyToPlay(audioEvent.getImage_url());
        } else if (code == AudioEvent.NEW_PLAY) {
            play.newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
        } else if (code == AudioEvent.REPLAY) {
            play.rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
        } else if (code == AudioEvent.PAUSE_PLAY) {
            if (AudioService.mMediaPlayer != null) {
                LogUtil.i("ddd55", "" + code);
                play.pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
            }
        } else if (code == AudioEvent.END_PLAY) {
            play.endPlay();
        } else if (code == AudioEvent.PLAYING) {
            play.playing(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
            // palyUrl and index are updated on the first three PLAYING events and after that only
            // when the player's URL changes.
            if (palyUrl == null || !palyUrl.equals(AudioService.mMediaPlayer.getUrl()) || index < 3) {
                index++;
                palyUrl = AudioService.mMediaPlayer.getUrl();
            }
        }
    }
}
