/*
 * Base fragment that stays registered on the default EventBus from onCreate to onDestroy and
 * reports page start and end to AgentStatistics on resume and pause. It also forwards each
 * AudioEvent to the audio layout held by the subclass's adapter. Subclasses set the adapter, and
 * until they do, audio events are ignored. Playback state is read from the static
 * AudioService.mMediaPlayer, and an event is applied only when that player's URL matches the URL
 * shown in the layout.
 */
package com.jalvino.smapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvino.smapp.adapter.RecommendBaseAdapter;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.bean.response.ScenicBean;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.AgentStatistics;
import com.jalvino.smapp.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {

    /**
     * Set by subclasses; while it is null, onEventMainThread does nothing.
     */
    protected RecommendBaseAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onResume keeps events arriving while the fragment is
        // paused; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // getClass().getName() makes each subclass report under its own class name.
        AgentStatistics.onPageStart(getActivity(), getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AgentStatistics.onPageEnd(getActivity(), getClass().getName());
    }

    /**
     * Called by EventBus on the main thread. A code changes the layout only when both URLs are
     * non-null and equal; a code not listed below changes nothing.
     */
    public void onEventMainThread(AudioEvent audioEvent) {
        if (adapter != null&&adapter.getAudioManagerRelativeLayout()!=null) {
                if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.getUrl() != null &&
                        adapter.getAudioManagerRelativeLayout().getPlayUrl()!=null&&adapter.getAudioManagerRelativeLayout().getPlayUrl().equals(AudioService.mMediaPlayer.getUrl())) {
                    // The layout's tag has to be a ScenicBean for this cast and getName() to
                    // succeed.
                    LogUtil.i("ddd33", ((ScenicBean) adapter.getAudioManagerRelativeLayout().getTag()).getName() + "");

                    int code = audioEvent.getCode();
                    LogUtil.i("ddd2", code + "" + adapter.getAudioManagerRelativeLayout().getPlayUrl());
                    LogUtil.i("ddd22", code + "" + AudioService.mMediaPlayer.getUrl());
                    // READY_PLAY passes the cover image URL, and the other active states pass the
                    // player's duration and current position.
                    if (code == AudioEvent.READY_PLAY) {
                        adapter.getAudioManagerRelativeLayout().readyToPlay(AudioService.mMediaPlayer.getImage_url());
                    } else if (code == AudioEvent.NEW_PLAY) {
                        adapter.getAudioManagerRelativeLayout().newPlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    } else if (code == AudioEvent.REPLAY) {
                        adapter.getAudioManagerRelativeLayout().rePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    } else if (code == AudioEvent.PAUSE_PLAY) {
                        adapter.getAudioManagerRelativeLayout().pausePlay(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    } else if (code == AudioEvent.END_PLAY) {
                        adapter.getAudioManagerRelativeLayout().endPlay();
                    } else if (code == AudioEvent.PLAYING) {
                        adapter.getAudioManagerRelativeLayout().playing(AudioService.mMediaPlayer.getDuration(), AudioService.mMediaPlayer.getCurrentPosition());
                    }
                } else {
                    // With no player, a null URL or a different URL playing, the layout is ended
                    // so it stops showing a play state for audio that is not playing.
                    adapter.getAudioManagerRelativeLayout().endPlay();
                }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(), so no event reaches the fragment while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
