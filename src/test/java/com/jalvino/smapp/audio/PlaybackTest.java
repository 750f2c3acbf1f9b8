/*
 * Checks the audio path end to end with the shadow media player. It follows a scenic intro's
 * start; its preparation and progress on the player control, the floating button and the seek bar;
 * a single play counted on the server; pause and resume on the same control; and the cleanup at
 * the end. A second test drives phone call states through the manifest's receiver and checks that
 * the end of a call undoes only a pause the call caused. The last test calls
 * AudioUtil.getAudioBean directly with a voice choice stored per scenic id.
 */
package com.jalvino.smapp.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.PlayNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.AudioManagerRelativeLayoutTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AudioTestBase {

    @Test
    public void trackPreparesTogglesEndsAndIsCounted() throws Exception {
        MainActivity main = launch();
        final AudioManagerRelativeLayout fab = (AudioManagerRelativeLayout) main.findViewById(R.id.player_audio_btn);
        MapNavigateActivity map = openScenic(main);
        // Read before the play, so the later checks look for exactly one more count on scenic 101.
        final int before = plays(101);
        map.findViewById(R.id.ll_discription).performClick();
        PlayActivity intro = open(PlayActivity.class, next(map));
        AudioManagerRelativeLayoutTwo control = (AudioManagerRelativeLayoutTwo) intro.findViewById(R.id.iv_play);
        ExplainAudioBean sent = deliver();
        assertEquals(1, sent.getType());
        // Both controls show the playing icon right after the request, before the 100 ms
        // preparation has passed.
        assertEquals(R.mipmap.playing_2, icon(control));
        assertEquals(R.mipmap.playing, icon(fab));

        advance(200);
        assertTrue(AudioService.mMediaPlayer.isPlaying());
        // After 200 ms, of which 100 ms went to preparing, about 100 ms have played, well under
        // 1000; the ring's max is the track length.
        assertTrue(ring(control)[0] < 1000);
        assertEquals(DURATION, ring(control)[1]);
        // The last played track is stored as the bean's JSON, so parsing it back must give the
        // same URL.
        assertEquals(sent.getAudioUrl(), new Gson().fromJson(SPUtil.getAppInformationLastPlayed(main), ExplainAudioBean.class).getAudioUrl());
        // The server counts the play separately from the app's request, so the check polls until
        // the count appears.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return plays(101) == before + 1;
            }
        });
        advance(30000);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The button's ring follows the same player, so at least 30,000 ms of progress
                // shows there once the looper has run.
                return ring(fab)[0] >= 30000;
            }
        });
        // 30,200 of 120,000 ms is 25.17 percent; the seek bar is expected to show the whole 25.
        assertEquals(25, ((SeekBar) intro.findViewById(R.id.sb_seekbar)).getProgress());
        // the practical info of an area without audio opens while this plays, and its player does nothing
        map.findViewById(R.id.ll_play_navigate).performClick();
        Intent info = next(map);
        ScenicDetailBean noAudio = (ScenicDetailBean) info.getSerializableExtra("scenicDetailBean");
        // Emptying the audios list in the extra turns this into an area without audio for the info
        // screen.
        noAudio.setAudios(new ArrayList<AudioBean>());
        info.putExtra("scenicDetailBean", noAudio);
        open(PlayNavigateActivity.class, info).findViewById(R.id.player).performClick();
        // No service start follows, so deliver() finds nothing and returns null.
        assertNull(deliver());

        // the same track again pauses, then resumes
        control.performClick();
        deliver();
        assertTrue(!AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.pause_2, icon(control));
        assertEquals(R.mipmap.pause, icon(fab));
        control.performClick();
        deliver();
        assertTrue(AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.playing_2, icon(control));
        assertEquals(R.mipmap.playing, icon(fab));

        // With 30,200 ms already played, another DURATION runs past the end; completion releases
        // the shared player and sets it to null.
        advance(DURATION);
        assertNull(AudioService.mMediaPlayer);
        assertEquals(R.mipmap.icon_play_home_big, icon(control));
        assertEquals(R.mipmap.icon_play_home, icon(fab));
        assertEquals(0, ((SeekBar) intro.findViewById(R.id.sb_seekbar)).getProgress());
        // Still just one more than before: the track's completion adds no second count.
        assertEquals(before + 1, plays(101));
    }

    @Test
    public void ringingPausesAndHangingUpResumesOnlyTheCallsPause() throws Exception {
        MainActivity main = launch();
        AudioManagerRelativeLayout fab = (AudioManagerRelativeLayout) main.findViewById(R.id.player_audio_btn);
        fab.performClick();
        assertEquals(APICommons.DEFAULT_AUDIO_URL, deliver().getAudioUrl());
        advance(200);
        // the manifest's receiver hears the phone state and follows the calls
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling runs the receiver before any call state is set.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        // The shadow notifies listeners at once, so the checks right after need no idling.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(!AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.pause, icon(fab));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.playing, icon(fab));

        // paused by a call, resumed and paused again by the user: the end of a call leaves it paused
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // The user resumes during the ringing and so takes over the call's pause.
        fab.performClick();
        deliver();
        assertTrue(AudioService.mMediaPlayer.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // The user pauses again after the call, so this pause belongs to the user.
        fab.performClick();
        deliver();
        // A whole call, answered and then ended, must not resume a pause the user made.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(!AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.pause, icon(fab));
    }

    @Test
    public void preferredVoicePicksTheLabelledAudioOfItsScenicOnly() {
        Context app = RuntimeEnvironment.getApplication();
        // Only labels are set, so getAudioBean is checked by label alone.
        List<AudioBean> two = Arrays.asList(audio("女声"), audio("男声"));
        assertEquals("女声", AudioUtil.getAudioBean(app, two, 7).getLabel());
        // The choice is saved for scenic 7 only.
        SPUtil.saveUserPreferenceVoice(app, 7, "男声");
        assertEquals("男声", AudioUtil.getAudioBean(app, two, 7).getLabel());
        // Scenic 8 has no saved choice, so it gets the same entry that 7 got before the save.
        assertEquals("女声", AudioUtil.getAudioBean(app, two, 8).getLabel());
        // When the saved label is not in the list, the 女声 entry comes back.
        assertEquals("女声", AudioUtil.getAudioBean(app, Arrays.asList(audio("女声")), 7).getLabel());
        // An empty list gives null instead of an exception.
        assertNull(AudioUtil.getAudioBean(app, new ArrayList<AudioBean>(), 7));
    }

    private static AudioBean audio(String label) {
        AudioBean bean = new AudioBean();
        bean.setLabel(label);
        return bean;
    }
}
