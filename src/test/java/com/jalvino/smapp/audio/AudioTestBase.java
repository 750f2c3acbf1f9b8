/*
 * Shared base for the audio tests: it resets static playback state before each test, walks from
 * the launcher to a scenic area's detail screen, and plays the system's part by feeding recorded
 * AudioService starts into a single service instance. Tests act through the UI, call deliver() or
 * awaitStart() so the service sees the request, then call advance() so the shadow media player
 * prepares, plays and completes on the main looper's clock. The icon, ring and plays helpers read
 * results back from drawables, private widget fields and the server's play counter.
 */
package com.jalvino.smapp.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.view.LauncherActivity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to a scenic area from the app's start, the system's part of starting AudioService, and
 * the host's media info for the played files (every file lasts DURATION ms).
 */
public abstract class AudioTestBase {

    /**
     * Tests usually advance 200 ms after a start and then by this length, which runs past the 100
     * ms preparation plus the track.
     */
    static final int DURATION = 120000;
    /**
     * Created lazily by deliver() and kept for the whole test, so every start reaches the same
     * instance, as on a device.
     */
    AudioService service;
    /**
     * Increments with each delivered start, giving onStartCommand the ids 1, 2, 3 and so on.
     */
    private int startId;

    @Before
    public void setUpAudio() throws Exception {
        TestSupport.startServer();
        // the shared player and the default bus are static, so they outlive the previous test
        AudioService.mMediaPlayer = null;
        // Clearing EventBus's private static default instance makes the next EventBus.getDefault()
        // build a fresh bus, so subscribers registered by an earlier test's activities receive
        // nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Each data source gets a length of DURATION and a 100 ms preparation delay, so a start
        // plays only after the looper clock has moved past 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(DURATION, 100);
            }
        });
    }

    /**
     * Same handover as the start test but without its assertions; LauncherActivity's recorded
     * start goes straight into MainActivity.
     */
    MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LauncherActivity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcherActivity).getNextStartedActivity()).setup().get();
    }

    /** Taps the first scenic area (大皇宫, id 101) on the home list and waits for its detail. */
    MapNavigateActivity openScenic(MainActivity main) throws Exception {
        final ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(MainActivity.RECOMMEND_FRAG_TAG)
                .getView().findViewById(R.id.list_view);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list has more rows than its headers plus one and the row at
                // headers + 1 has an item, meaning at least two data rows have come from the
                // server.
                return list.getCount() > list.getHeaderViewsCount() + 1 && list.getAdapter().getItem(list.getHeaderViewsCount() + 1) != null;
            }
        });
        // Scans from position 0 for the first row with an item, skipping leading positions whose
        // adapter item is null.
        int pos = 0;
        while (list.getAdapter().getItem(pos) == null) {
            pos++;
        }
        // Goes through the list's item listener with no view and an id of 0; the scenic detail it
        // starts is read back with next(main).
        list.performItemClick(null, pos, 0);
        final MapNavigateActivity map = Robolectric.buildActivity(MapNavigateActivity.class, next(main)).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen loads its data asynchronously; the area's name appearing in
                // the visible text marks it as loaded.
                return TestSupport.screenText(map.getWindow().getDecorView()).contains("大皇宫");
            }
        });
        return map;
    }

    /**
     * Each call consumes the start it returns; when none is left, it returns null.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The system's part: hands every start of AudioService to the one running service; returns the last request. */
    ExplainAudioBean deliver() {
        ExplainAudioBean last = null;
        Intent intent;
        // Drains the application's whole queue of started services; starts for other services are
        // dropped here and reach nothing.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(AudioService.class).create().get();
            }
            // Calls onStartCommand directly, as the system would for each start; flags of 0 mark
            // neither a redelivery nor a retry.
            service.onStartCommand(intent, 0, ++startId);
            // Only the last AudioService request's audioData is returned, or null when none came;
            // a start without that extra also gives null.
            last = (ExplainAudioBean) intent.getSerializableExtra("audioData");
        }
        // Runs what the service posted to the main looper, so icons and events reflect the request
        // by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return last;
    }

    /** Waits for a start made from a worker thread, and delivers it. */
    ExplainAudioBean awaitStart() throws Exception {
        // A one-element array lets the anonymous Callable hand out its result; each poll calls
        // deliver(), which also delivers any other AudioService starts it finds.
        final ExplainAudioBean[] sent = new ExplainAudioBean[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                sent[0] = deliver();
                return sent[0] != null;
            }
        });
        return sent[0];
    }

    /** Lets the media clock run (preparing takes 100 ms). */
    static void advance(long ms) {
        // Moves the paused main looper's clock forward by ms and runs everything due by then,
        // which drives the player's preparation, progress and completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int icon(View control) {
        // Returns the resource id the play button's drawable was loaded from, for comparison with
        // R.mipmap ids; the control must contain an ImageView with id iv_start_btn.
        return shadowOf(((ImageView) control.findViewById(R.id.iv_start_btn)).getDrawable()).getCreatedFromResId();
    }

    /** {progress, max} of the control's ring. */
    static int[] ring(View control) throws Exception {
        View bar = control.findViewById(R.id.round_progress_bar);
        return new int[]{field(bar, "mProgress"), field(bar, "mMax")};
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass fails with NoSuchFieldException.
     */
    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** How often the server counted a play of the scenic's audio. */
    static int plays(int scenicId) throws Exception {
        // Fetches the scenic's detail JSON from the same API server the app talks to.
        InputStreamReader in = new InputStreamReader(new URL(APICommons.API_HOST_NEW + APICommons.URL_SCENIC_DETAILL + scenicId).openStream(), "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            sb.append(buf, 0, n);
        }
        in.close();
        // Expects the count as a quoted string of digits, for example "audio_count": "3" gives 3;
        // the result is -1 when the field is missing or in another form.
        Matcher m = Pattern.compile("\"audio_count\"\\s*:\\s*\"(\\d+)\"").matcher(sb);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }
}
