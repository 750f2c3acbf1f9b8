/*
 * Drives three audio screens reached from a scenic map screen under Robolectric: the intro player,
 * the spot list and the spot player. Each test starts from openScenic(launch()) and builds each
 * following screen from the intent the previous one started. The base class's deliver, advance and
 * awaitStart step the audio request and the clock while the test asserts on labels, icons and
 * progress rings. AudioService.mMediaPlayer is a static player that the tests read and reshape
 * through its shadow. Exceptions and media info registered with ShadowMediaPlayer for a data
 * source change how later loads of that source behave.
 */
package com.jalvino.smapp.audio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.bean.response.BroadCastPointBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.download.zip.ZipUtil;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.ScenicCommentActivity;
import com.jalvino.smapp.view.SpotPlayActivity;
import com.jalvino.smapp.view.navigate.ScenicSpotsActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.widget.AudioManagerRelativeLayout;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AudioTestBase {

    @Test
    public void introPlayerShowsScenicSeeksAndOffersMenuAndComments() throws Exception {
        MapNavigateActivity map = openScenic(launch());
        // The description row on the map starts the intro player, and next(map) yields the intent
        // that open turns into PlayActivity.
        map.findViewById(R.id.ll_discription).performClick();
        final PlayActivity intro = open(PlayActivity.class, next(map));
        // The request is delivered and the clock moved 200 ms before the screen is read, so the
        // title, the intro and the end time 00:02:00 come from the loaded track.
        deliver();
        advance(200);
        String text = TestSupport.screenText(intro.getWindow().getDecorView());
        assertTrue(text, text.contains("大皇宫") && text.contains("大皇宫始建于1782年"));
        assertEquals("00:02:00", ((TextView) intro.findViewById(R.id.tv_end_time)).getText().toString());
        // The background picture arrives asynchronously, so the test polls until the ImageView has
        // a drawable instead of asserting at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) intro.findViewById(R.id.iv_bg_pic)).getDrawable() != null;
            }
        });

        // setProgress does not call the tracking callbacks, so onStopTrackingTouch is called by
        // hand, as the end of a drag would call it.
        SeekBar seekBar = (SeekBar) intro.findViewById(R.id.sb_seekbar);
        seekBar.setProgress(50);
        intro.onStopTrackingTouch(seekBar);
        advance(1000);
        // Progress 50 must land at least halfway through DURATION, so the bar is read as a
        // percentage. On the two-minute track, 60 s plus the 1 s advanced gives the 00:01:01
        // awaited next.
        assertTrue(AudioService.mMediaPlayer.getCurrentPosition() >= DURATION / 2);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) intro.findViewById(R.id.tv_start_time)).getText().toString().equals("00:01:01");
            }
        });
        // a player that reports no duration yet still moves the time on
        shadowOf(AudioService.mMediaPlayer).getMediaInfo().duration = 0;
        // With the duration forced to 0, two more seconds must still take the start label from
        // 00:01:01 to 00:01:03.
        advance(2000);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) intro.findViewById(R.id.tv_start_time)).getText().toString().equals("00:01:03");
            }
        });

        // The overflow icon must open a ShareDialog. Sharing to one target must leave the share
        // entity's content starting with the scenic's name.
        intro.findViewById(R.id.iv_actionbar_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ShareDialog && menu.isShowing());
        menu.findViewById(R.id.ll_share_to_weixin).performClick();
        String shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent();
        assertTrue(shared, shared.startsWith("大皇宫"));
        menu.findViewById(R.id.tv_share_dialog_cancel).performClick();
        // The comment hint starts ScenicCommentActivity for scenic 101, and the action-bar flot
        // icon finishes the player.
        intro.findViewById(R.id.tv_comment_hint).performClick();
        Intent comments = next(intro);
        assertEquals(ScenicCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("scenicId"));
        intro.findViewById(R.id.iv_actionbar_flot).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void spotListRowPlaysAndShowsItsState() throws Exception {
        MapNavigateActivity map = openScenic(launch());
        // The list icon starts the spot list with the points as a serializable extra, which the
        // test edits before the activity is built.
        map.findViewById(R.id.iv_actionbar_list).performClick();
        Intent intent = next(map);
        // the last point has no audio
        ArrayList<BroadCastPointBean> points = (ArrayList<BroadCastPointBean>) intent.getSerializableExtra("broadCastPointBeans");
        points.get(3).setAudios(new ArrayList<AudioBean>());
        // putExtra replaces the old extra, so the activity receives the edited list.
        intent.putExtra("broadCastPointBeans", points);
        ScenicSpotsActivity spots = open(ScenicSpotsActivity.class, intent);
        ListView list = (ListView) spots.findViewById(R.id.lv_content);
        assertEquals(4, list.getCount());
        assertTrue(TestSupport.screenText(list).contains("玉佛殿"));
        // row() finds a view by its point id tag, so first and second refer to the views bound to
        // those points.
        View first = row(list, 0), second = row(list, 1);

        // a second tap while the track prepares does not start the unprepared player
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        // deliver returns the request sent for the taps; broadcast 10111 is the first point's
        // audio.
        ExplainAudioBean sent = deliver();
        assertTrue(!AudioService.mMediaPlayer.isPlaying());
        assertEquals(10111, sent.getBroadcastId());
        assertEquals(R.mipmap.item_audio_playing, icon(first));
        advance(200);
        // The two values of ring are read here as progress and maximum: after 200 ms progress is
        // under a second and the maximum equals DURATION.
        assertTrue(ring(first)[0] < 1000 && ring(first)[1] == DURATION);
        // its row recycled for the point without audio drops the track's tag and progress
        list.getAdapter().getView(3, list.getChildAt(0), list);
        assertTrue(first.getTag() == null && ring(first)[1] == 1);
        // Binding position 0 back into the same child restores the first row for the steps that
        // follow.
        list.getAdapter().getView(0, list.getChildAt(0), list);

        // another row replaces the track; its end resets that row, not the first one's
        list.performItemClick(null, 1, 0);
        assertEquals(10112, deliver().getBroadcastId());
        assertEquals(R.mipmap.start_btn, icon(first));
        assertEquals(R.mipmap.item_audio_playing, icon(second));
        // Running 200 ms past DURATION lets the second track end, which must reset only the second
        // row's icon.
        advance(DURATION + 200);
        assertEquals(R.mipmap.start_btn, icon(second));

        // a file that can't be opened is reported
        BroadCastPointBean third = (BroadCastPointBean) list.getAdapter().getItem(2);
        // The exception is registered for the exact data source built from the third point's first
        // audio URL, so only loads of that file fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(third.getAudios().get(0).getAudio_url()), new IOException("gone"));
        list.performItemClick(null, 2, 0);
        deliver();
        assertEquals(spots.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.start_btn, icon(row(list, 2)));
        // asked again, it is loaded again, not started unloaded
        list.performItemClick(null, 2, 0);
        deliver();
        assertTrue(!AudioService.mMediaPlayer.isPlaying());
        assertEquals(R.mipmap.start_btn, icon(row(list, 2)));

        // a track that ends at once is loaded again, and a failure of that is reported
        DataSource file = DataSource.toDataSource(((BroadCastPointBean) list.getAdapter().getItem(0)).getAudios().get(0).getAudio_url());
        // MediaInfo(0, 100) gives this source a duration of 0 ms after a 100 ms preparation, so it
        // ends as soon as it plays.
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(0, 100));
        list.performItemClick(null, 0, 0);
        deliver();
        // The exception is added only after the first load succeeded, so it hits the reload that
        // follows the immediate end. The toast count taken just before must rise by exactly one.
        ShadowMediaPlayer.addException(file, new IOException("gone"));
        int toasts = ShadowToast.shownToastCount();
        advance(200);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(R.mipmap.start_btn, icon(first));
    }

    @Test
    public void spotPlayerLoadsFromCacheServerOrPackageAndPlays() throws Exception {
        final MapNavigateActivity map = openScenic(launch());
        map.findViewById(R.id.ll_play_tools).performClick();
        Intent intent = next(map);
        // the scenic screen cached the detail: the points show at once and the first one plays
        SpotPlayActivity spot = open(SpotPlayActivity.class, intent);
        assertEquals("玉佛殿", ((TextView) spot.findViewById(R.id.tv_spot_name)).getText().toString());
        assertEquals(4, ((RecyclerView) spot.findViewById(R.id.rv_spot_list)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) spot.findViewById(R.id.vp_gallery)).getAdapter().getCount());
        View intro = spot.findViewById(R.id.tv_scenic_intro);
        int shown = intro.getVisibility();
        spot.findViewById(R.id.ll_title).performClick();
        // Tapping the title bar toggles the intro. The test only requires its visibility to differ
        // from what it was.
        assertTrue(intro.getVisibility() != shown);
        // awaitStart returns the start request; type 2 and id 10111 are what this screen sends for
        // its first point.
        ExplainAudioBean sent = awaitStart();
        assertTrue(sent.getBroadcastId() == 10111 && sent.getType() == 2);
        AudioManagerRelativeLayout player = (AudioManagerRelativeLayout) spot.findViewById(R.id.amr_player);
        advance(200);
        assertTrue(AudioService.mMediaPlayer.isPlaying() && player.isActive() && ring(player)[0] < 1000);
        // Clicking the player sends another start request, after which its icon shows pause.
        player.performClick();
        awaitStart();
        assertEquals(R.mipmap.pause, icon(player));

        // with the cache cleared it waits for the server
        for (File f : new File(map.getCacheDir(), "cache/json").listFiles()) {
            f.delete();
        }
        // The same intent now finds no cached detail, so the poll waits for the server's answer to
        // fill the name. The null check covers the view not yet being in place.
        final SpotPlayActivity fromServer = open(SpotPlayActivity.class, intent);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fromServer.findViewById(R.id.tv_spot_name) != null
                        && ((TextView) fromServer.findViewById(R.id.tv_spot_name)).getText().toString().equals("玉佛殿");
            }
        });
        assertTrue(!fromServer.isFinishing());

        // a downloaded package plays its own files ("next" picks the second point)
        File dir = map.getExternalFilesDir("scenics");
        File zip = new File(dir, "101.zip");
        // The package is fetched from OFFLINE_HOST into the external scenics directory and
        // unpacked under scenic/101, where the screen is expected to find its files.
        Files.copy(new URL(APICommons.OFFLINE_HOST + "/package/101.zip").openStream(), zip.toPath());
        ZipUtil.unzip(zip.getPath(), dir + "/scenic/101", "");
        // its audio addresses carry no query
        Path json = new File(dir, "scenic/101/101.json").toPath();
        Files.write(json, new String(Files.readAllBytes(json), "UTF-8").replace("?v=1", "").replace("?v\\u003d1", "").getBytes("UTF-8"));
        final SpotPlayActivity offline = open(SpotPlayActivity.class, intent);
        final RecyclerView points = (RecyclerView) offline.findViewById(R.id.rv_spot_list);
        // Clicking the holder at position 1 picks the second point; the id 10112 and the name 金色佛塔
        // confirm the switch.
        points.findViewHolderForAdapterPosition(1).itemView.performClick();
        sent = awaitStart();
        assertEquals(10112, sent.getBroadcastId());
        assertTrue(sent.getAudioUrl().startsWith("file://") && new File(sent.getAudioUrl().substring(7)).exists());
        assertEquals("金色佛塔", ((TextView) offline.findViewById(R.id.tv_spot_name)).getText().toString());
    }

    /**
     * Rows carry their point's id as tag, so a position's row is found by that tag. The result is
     * null when no child view carries it.
     */
    private static View row(ListView list, int position) {
        return list.findViewWithTag(((BroadCastPointBean) list.getAdapter().getItem(position)).getId());
    }
}
