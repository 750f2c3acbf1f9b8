/*
 * Follows the floating audio button, the player widgets and the voice setting through the app's
 * screens. The first test plays the default track, switches to a scenic's intro, opens the player
 * from the button and replays the track after it ends. It then drags the button on the photo
 * screen and checks that the new place survives a new activity. The second test builds the player
 * control and the rotating cover directly, outside any screen flow. The third changes the voice
 * through the settings dialog and VoiceSetActivity, checks that the next intro uses it, and that
 * auto-play refuses to switch on.
 */
package com.jalvino.smapp.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.SPUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.VoiceSetActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.ScenicPhotoActivity;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.AutoRotateImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonAndVoiceTest extends AudioTestBase {

    @Test
    public void floatingButtonShowsPlaysDragsAndOpensThePlayer() throws Exception {
        MainActivity main = launch();
        View fab = main.findViewById(R.id.player_audio_btn);
        // nothing played yet: the default track, which is not kept as the last one
        fab.performClick();
        // The tap starts AudioService; deliver() passes that start on and returns the request it
        // carried.
        ExplainAudioBean sent = deliver();
        assertEquals(APICommons.DEFAULT_AUDIO_URL, sent.getAudioUrl());
        // 200 ms covers the 100 ms preparation, so the track is playing by now.
        advance(200);
        assertEquals(R.mipmap.playing, icon(fab));
        assertEquals("", SPUtil.getAppInformationLastPlayed(main));

        MapNavigateActivity map = openScenic(main);
        map.findViewById(R.id.ll_discription).performClick();
        // Opening PlayActivity from the description tap is what sends the intro's start, which the
        // next deliver() picks up.
        open(PlayActivity.class, next(map));
        String intro = deliver().getAudioUrl();
        advance(200);
        // while it plays, a tap opens its player
        fab.performClick();
        // The button lives in main, so its start is recorded on main, not on the scenic screen.
        Intent player = next(main);
        assertEquals(PlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(intro, ((ExplainAudioBean) player.getSerializableExtra("audioData")).getAudioUrl());
        // after the end, a tap plays the last track again
        advance(DURATION);
        assertEquals(R.mipmap.icon_play_home, icon(fab));
        fab.performClick();
        assertEquals(intro, deliver().getAudioUrl());

        // on the photo screen the button shows with the next event, can be dragged and keeps its place
        map.findViewById(R.id.iv_scenic_bg2).performClick();
        Intent photos = next(map);
        // The photos intent is kept so a second photo screen can be opened with it below.
        ScenicPhotoActivity photo = open(ScenicPhotoActivity.class, photos);
        View floating = photo.findViewById(R.id.floating_action_button_rl);
        assertEquals(View.GONE, floating.getVisibility());
        advance(200);
        assertEquals(View.VISIBLE, floating.getVisibility());
        int left = floating.getLeft(), top = floating.getTop();
        // Pressing at (150, 300) and moving to (100, 200) is a shift of -50 in x and -100 in y,
        // the offset the position checks expect.
        touch(floating, MotionEvent.ACTION_DOWN, 150, 300);
        touch(floating, MotionEvent.ACTION_MOVE, 100, 200);
        // The pause makes this a long touch, so the release ends a drag instead of counting as a
        // tap.
        Thread.sleep(300);
        touch(floating, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(left - 50, floating.getLeft());
        assertEquals(top - 100, floating.getTop());
        View again = open(ScenicPhotoActivity.class, photos).findViewById(R.id.floating_action_button_rl);
        // A fresh screen places the button during layout; requesting a layout and advancing 100 ms
        // lets the stored position take effect.
        again.requestLayout();
        advance(100);
        assertEquals(left - 50, again.getLeft());
        assertEquals(top - 100, again.getTop());
        // a short touch is a tap: the player is on the intro, so its screen opens
        touch(floating, MotionEvent.ACTION_DOWN, 100, 200);
        touch(floating, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(PlayActivity.class.getName(), next(photo).getComponent().getClassName());
    }

    @Test
    public void playerBuiltInCodeWorksAndItsCoverStaysSquareAndTurnsOnlyWhileShown() throws Exception {
        // A bare Activity gives the widgets a context without any of the app's screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManagerRelativeLayout player = new AudioManagerRelativeLayout(activity, null, 0);
        // Even with null, readyToPlay switches the button to its playing icon.
        player.readyToPlay(null);
        assertEquals(R.mipmap.item_audio_playing, icon(player));

        AutoRotateImageView cover = new AutoRotateImageView(activity);
        // Given exactly 200 by 150, the cover measures 150 by 150, the smaller side for both.
        cover.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        assertEquals(150, cover.getMeasuredWidth());
        assertEquals(150, cover.getMeasuredHeight());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(cover);
        cover.start();
        advance(400);
        // Reads the angle after 400 ms of looper time; any positive value passes.
        float turned = angle(cover);
        assertTrue(turned > 0);
        // taken off the screen it stops, and back on it goes on
        root.removeView(cover);
        advance(400);
        // A delta of 0: while the cover is detached, not even a fraction of a degree may be added.
        assertEquals(turned, angle(cover), 0);
        root.addView(cover);
        advance(400);
        assertTrue(angle(cover) > turned);
    }

    private static float angle(AutoRotateImageView cover) throws Exception {
        // Reads the private rotation field by reflection.
        Field f = AutoRotateImageView.class.getDeclaredField("mRotateDegrees");
        f.setAccessible(true);
        return f.getFloat(cover);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime and the meta state is 0;
        // MotionEvent.obtain also sets the raw position to the same x and y.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void chosenVoiceIsKeptAndUsedAndAutoPlayNeedsTheArea() throws Exception {
        MapNavigateActivity map = openScenic(launch());
        map.findViewById(R.id.iv_tool_more).performClick();
        // The tool-more tap shows a settings dialog; its views are read again after the voice
        // changes, since the dialog stays open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView voice = (TextView) dialog.findViewById(R.id.tv_voice);
        assertEquals("女声", voice.getText().toString());
        dialog.findViewById(R.id.ll_voice_setting).performClick();
        // The voice row starts VoiceSetActivity for a result; the request is kept to return that
        // result to map and to reopen the screen later.
        Intent request = next(map);
        VoiceSetActivity set = open(VoiceSetActivity.class, request);
        row(set, "男声").performClick();
        set.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult passes the finished
        // screen's result to map's onActivityResult, which updates the open dialog.
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertEquals("男声", voice.getText().toString());
        // the next play of this area takes the chosen voice, and the choice stays marked
        map.findViewById(R.id.ll_discription).performClick();
        ExplainAudioBean intro = (ExplainAudioBean) next(map).getSerializableExtra("audioData");
        // The message argument shows the actual URL if the check fails.
        assertTrue(intro.getAudioUrl(), intro.getAudioUrl().contains("/male.mp3"));
        // Reopening with the same request shows which row the stored choice marks.
        VoiceSetActivity reopened = open(VoiceSetActivity.class, request);
        assertEquals(View.VISIBLE, row(reopened, "男声").findViewById(R.id.iv_select_male).getVisibility());
        assertTrue(row(reopened, "女声").findViewById(R.id.iv_select_male).getVisibility() != View.VISIBLE);

        // away from the area the auto-play switch stays off
        CheckBox auto = (CheckBox) dialog.findViewById(R.id.ck_nav_state_btn);
        // The tap tries to switch auto-play on; the test expects a refusal with a toast, and the
        // box stays unchecked.
        auto.performClick();
        assertTrue(!auto.isChecked());
        assertEquals(map.getString(R.string.auto_navigate_unuasable), ShadowToast.getTextOfLatestToast());
        assertEquals(map.getString(R.string.auto_navi_close), ((TextView) dialog.findViewById(R.id.tv_auto_navi_state)).getText().toString());
    }

    private static View row(Activity set, String label) {
        // Scans the whole window's touchable views for a LinearLayout row whose tv_male text
        // equals label; every row uses that id, whatever its voice. Returns null when no row
        // matches, so a following performClick would throw NullPointerException.
        for (View r : set.getWindow().getDecorView().getTouchables()) {
            if (r instanceof LinearLayout && r.findViewById(R.id.tv_male) != null
                    && ((TextView) r.findViewById(R.id.tv_male)).getText().toString().equals(label)) {
                return r;
            }
        }
        return null;
    }
}
