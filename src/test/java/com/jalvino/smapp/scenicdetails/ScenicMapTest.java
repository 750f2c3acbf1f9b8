/*
 * Robolectric tests of the scenic screens against the stub server: the outdoor map screen (AMap
 * tiles, markers, type filter, spot audio), the floor-plan screen (a GestureImageView with marker
 * views laid over it), the managers behind them, and where a scenic's detail comes from
 * (downloaded package, kept copy, server). Tests reach a screen the way a user does: rowIntent
 * launches LauncherActivity, follows it to MainActivity and taps the recommend row, and open
 * builds the started screen and waits for its text. The position is fed through the system
 * property "smapp.location", which tests set and clear in finally blocks because it outlives a
 * test. Network state is set on the ConnectivityManager shadow, and audio playback shows up as
 * AudioService start intents that nextPlayed takes off the queue. Tests with location pacing mix
 * real Thread.sleep with idling the main looper, since the pacing runs on its own thread on
 * wall-clock time.
 */
package com.jalvino.smapp.scenicdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.MarkersBean;
import com.jalvino.smapp.bean.response.PicBean;
import com.jalvino.smapp.bean.response.ScenicDetailBean;
import com.jalvino.smapp.bean.response.ScenicSpotsBean;
import com.jalvino.smapp.download.zip.ZipUtil;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.view.navigate.ScenicSpotsActivity;
import com.jalvino.smapp.view.scenicdetails.LocalTileTileProvider;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.view.LauncherActivity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.PlayNavigateActivity;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateManager;
import com.jalvino.smapp.view.scenicdetails.MarkersManager;
import com.jalvino.smapp.view.scenicdetails.OutDoorMarkerRelativeLayout;
import com.jalvino.smapp.view.scenicdetails.OutDoorSpotMarker;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateManager;
import com.jalvino.smapp.view.scenicdetails.PoisMarker;
import com.jalvino.smapp.widget.TopDragLayout;
import com.jalvino.smapp.widget.gustureimageview.GestureImageView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScenicMapTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** The intent a tap on the scenic's row of the recommend list starts. */
    static Intent rowIntent(final String name) throws Exception {
        // A launcher intent for this package, as the home screen sends; LauncherActivity answers
        // by starting MainActivity, whose intent is followed next.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LauncherActivity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcherActivity).getNextStartedActivity()).setup().get();
        // The lambda cannot assign locals, so findRow fills this array with the list, the row view
        // and its position.
        final Object[] row = new Object[3];
        // Retried until the recommend list has loaded a row whose text contains the name.
        TestSupport.waitFor(() -> findRow(main.getWindow().getDecorView(), name, row));
        ((ListView) row[0]).performItemClick((View) row[1], (Integer) row[2], 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first walk of the view tree down to the ListView with id list_view; each row is built
     * through the adapter and matched by contained text, and the first match wins. Returns false
     * while that list is not in the tree yet or has no matching row, which makes waitFor try
     * again.
     */
    private static boolean findRow(View view, String name, Object[] found) {
        if (view instanceof ListView && view.getId() == R.id.list_view) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (TestSupport.screenText(row).contains(name)) {
                    found[0] = list;
                    found[1] = row;
                    found[2] = i;
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findRow(((ViewGroup) view).getChildAt(i), name, found)) return true;
            }
        }
        return false;
    }

    /** Opens the scenic screen from its row and waits until its detail is shown. */
    static <T extends Activity> T open(Class<T> cls, String name, final String shown) throws Exception {
        Intent intent = rowIntent(name);
        // Checks which screen the row chose: the outdoor map screen for 大皇宫 or the plan screen for
        // 清水寺.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        final T screen = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(screen.getWindow().getDecorView()).contains(shown));
        return screen;
    }

    static AMap map(Activity screen) {
        // The MapView is taken to be the first child of the content wrapper, with the other screen
        // views after it.
        return ((MapView) ((ViewGroup) screen.findViewById(R.id.rl_main_content_wrapper)).getChildAt(0)).getMap();
    }

    static Marker marker(AMap aMap, String title) {
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        // Failing with the title named makes a missing marker readable in the test report.
        throw new AssertionError("no marker " + title);
    }

    /** The x and y of the level-17 tile holding lat/lng. */
    static int[] tileAt(double lat, double lng) {
        double r = Math.toRadians(lat);
        return new int[]{(int) Math.floor((lng + 180) / 360 * (1 << 17)),
                (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << 17))};
    }

    static LocalTileTileProvider tiles(Activity screen) {
        // The scenic's tiles come from the first tile overlay on the map, which the test expects
        // to be a LocalTileTileProvider.
        return (LocalTileTileProvider) map(screen).getTileOverlays().get(0).getTileProvider();
    }

    /** The URL the map's tile overlay gives for the level-17 tile holding lat/lng. */
    static String tileUrl(Activity screen, double lat, double lng) {
        int[] t = tileAt(lat, lng);
        return tiles(screen).getTileUrl(t[0], t[1], 17);
    }

    /** Taps the type button showing name. */
    static void filter(Activity screen, String name) {
        screen.findViewById(R.id.ll_navigation).performClick();
        // Idles one second of main-looper time for what the header click posts, before iv_flag is
        // tapped and the type buttons are searched.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        screen.findViewById(R.id.iv_flag).performClick();
        ViewGroup types = (ViewGroup) screen.findViewById(R.id.ll_tools_btns);
        for (int i = 0; i < types.getChildCount(); i++) {
            // Every button whose text contains the name is clicked; if none matches, nothing is
            // clicked and no error is raised.
            if (TestSupport.screenText(types.getChildAt(i)).contains(name)) types.getChildAt(i).performClick();
        }
    }

    static ExplainAudioBean nextPlayed() {
        // Each call takes one intent off the application's started-service queue, so calls must
        // match the plays expected, in order.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        return (ExplainAudioBean) started.getSerializableExtra("audioData");
    }

    @Test
    public void mapScreenShowsTilesMarkersAndPlaysSpots() throws Exception {
        MapNavigateActivity screen = open(MapNavigateActivity.class, "大皇宫", "曼谷王朝的皇家宫殿群");
        final AMap aMap = map(screen);
        String shown = TestSupport.screenText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("大皇宫") && shown.contains("简介"));
        // zoom is kept within the scenic's levels
        aMap.getOnCameraChangeListener().onCameraChangeFinish(CameraPosition.fromLatLngZoom(aMap.getCameraPosition().target, 19));
        assertEquals(17, aMap.getCameraPosition().zoom, 0);
        // the server's own tile for the centre at the top level
        String tile = tileUrl(screen, 13.75, 100.4913);
        assertTrue(tile, tile.startsWith(APICommons.IMAGE_API + "/scenic/101/map/17/compose_gmap_m_zh-CN_cn_"));
        // The tile URL is fetched for real from the stub server, which must answer with content.
        assertTrue(new URL(tile).openConnection().getContentLength() > 0);
        // once kept in private storage, the tile is read without leaving its file open
        int[] t = tileAt(13.75, 100.4913);
        assertNotNull(tiles(screen).getTile(t[0], t[1], 17));
        // Fetching a tile stores it in the app's private files; the wait is for the first stored
        // file to be non-empty.
        TestSupport.waitFor(() -> screen.fileList().length > 0 && screen.getFileStreamPath(screen.fileList()[0]).length() > 0);
        // Counts this process's open descriptors through /proc/self/fd; 100 more reads of the
        // stored tile must add fewer than 50, so each read closes its file.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            assertNotNull(tiles(screen).getTile(t[0], t[1], 17));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
        // three spots, three points of interest once their icons are in
        TestSupport.waitFor(() -> aMap.getMapScreenMarkers().size() == 6);
        // audio of a spot that has no marker here passes over the points of interest
        AudioEvent elsewhere = new AudioEvent();
        elsewhere.setScenicId(101);
        elsewhere.setType(2);
        elsewhere.setSpotId(9999);
        elsewhere.setCode(AudioEvent.READY_PLAY);
        EventBus.getDefault().post(elsewhere);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            assertFalse(item.msg, item.throwable instanceof ClassCastException);
        }
        // the type filter, under the folded header: only the washrooms
        filter(screen, "洗手间");
        int visible = 0;
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.isVisible()) visible++;
        }
        // Two washrooms remain visible; "all spots" afterwards shows hidden spots such as 玉佛寺
        // again.
        assertEquals(2, visible);
        assertTrue(marker(aMap, "北侧洗手间").isVisible());
        screen.findViewById(R.id.ll_all_spots).performClick();
        assertTrue(marker(aMap, "玉佛寺").isVisible());
        // a point of interest shows its name in the info window
        Marker gate = marker(aMap, "大皇宫北门");
        // Calls the map's marker listener directly, as AMap would on a tap.
        aMap.getOnMarkerClickListener().onMarkerClick(gate);
        assertTrue(gate.isInfoWindowShown());
        assertEquals("大皇宫北门", ((TextView) aMap.getInfoWindowAdapter().getInfoContents(gate)).getText().toString());
        // A map click, even at the marker's own position, hides the info window.
        aMap.getOnMapClickListener().onMapClick(gate.getPosition());
        assertFalse(gate.isInfoWindowShown());
        // a spot with one point plays it, one with several opens the list of its points
        aMap.getOnMarkerClickListener().onMarkerClick(marker(aMap, "节基宫"));
        ExplainAudioBean played = nextPlayed();
        assertEquals("节基宫正殿", played.getName());
        assertEquals(101, played.getScenicId());
        aMap.getOnMarkerClickListener().onMarkerClick(marker(aMap, "玉佛寺"));
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScenicSpotsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ((List<?>) list.getSerializableExtra("broadCastPointBeans")).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // its practical info shows it on a small map; a tap there asks for the route
        screen.findViewById(R.id.ll_play_navigate).performClick();
        PlayNavigateActivity info = ScenicMenuTest.next(screen, PlayNavigateActivity.class);
        AMap small = ((MapView) info.findViewById(R.id.iv_location_pic)).getMap();
        assertEquals("大皇宫", small.getMapScreenMarkers().get(0).getTitle());
        // A tap at the small map's camera target asks for the route, which opens WebActivity
        // carrying the scenic's English name.
        small.getOnMapClickListener().onMapClick(small.getCameraPosition().target);
        Intent route = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("The Grand Palace", route.getStringExtra("enName"));
    }

    @Test
    public void locationBandsAndAutoPlayFollowThePosition() throws Exception {
        // A fix that the assertion below shows lies at 节基宫 in 大皇宫.
        System.setProperty("smapp.location", "13.7497,100.4906");
        ActivityController<MapNavigateActivity> controller = Robolectric.buildActivity(MapNavigateActivity.class, rowIntent("大皇宫"));
        try {
            MapNavigateActivity screen = controller.setup().get();
            TestSupport.waitFor(() -> "已开启导览".equals(ShadowToast.getTextOfLatestToast()));
            // standing at a spot: its point plays by itself at the next fix
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertEquals("节基宫正殿", nextPlayed().getName());
            // auto-play switched off in the voice manager: walking to another spot plays nothing
            screen.findViewById(R.id.iv_tool_more).performClick();
            CheckBox auto = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.ck_nav_state_btn);
            assertTrue(auto.isChecked());
            auto.performClick();
            // Switching auto-play off also releases the screen's wake lock.
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            System.setProperty("smapp.location", "13.749,100.4917");
            // The pacing thread runs on wall-clock time, so a real 5.5 s sleep lets it take the
            // new fix at 律实宫 before the looper is idled 10 s; no service may start.
            Thread.sleep(5500);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            // and on again: it plays
            auto.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("律实宫大殿", nextPlayed().getName());
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            // far away, the locate button tells so
            System.setProperty("smapp.location", "13.95,100.4913");
            screen.findViewById(R.id.iv_location).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertEquals("您离景区较远", ShadowToast.getTextOfLatestToast());
        } finally {
            controller.destroy(); // ends its location pacing thread
            System.clearProperty("smapp.location");
        }
    }

    @Test
    public void floorPlanPlacesMarkersZoomsAndPlaysOrOpensSpots() throws Exception {
        final PlaneNavigateActivity screen = open(PlaneNavigateActivity.class, "清水寺", "建在悬崖上的木构寺院");
        final ViewGroup wrapper = (ViewGroup) screen.findViewById(R.id.rl_main_content_wrapper);
        // The plan image is added asynchronously as child 0, and the marker views come after it.
        TestSupport.waitFor(() -> wrapper.getChildAt(0) instanceof GestureImageView);
        GestureImageView plan = (GestureImageView) wrapper.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View stage = null, shrine = null, gate = null, gateButton = null;
        // Child 0 is the plan itself. A label TextView follows its point's button, so the 仁王门
        // button is child i - 1. The last ImageButton seen is kept as shrine.
        for (int i = 1; i < wrapper.getChildCount(); i++) {
            View v = wrapper.getChildAt(i);
            if (v instanceof OutDoorMarkerRelativeLayout) stage = v;
            else if (v instanceof ImageButton) shrine = v; // the points of interest come first
            else if (v instanceof TextView && "仁王门".equals(((TextView) v).getText().toString())) {
                gate = v;
                gateButton = wrapper.getChildAt(i - 1);
            }
        }
        assertNotNull(gate); // a point of interest, with its name shown on a tap
        // A point's label stays hidden until its button is tapped.
        assertEquals(View.INVISIBLE, gate.getVisibility());
        gateButton.performClick();
        assertEquals(View.VISIBLE, gate.getVisibility());
        // 清水舞台 sits at (200, 120) of the 400 x 300 plan: 30 plan pixels above its centre
        assertEquals(plan.getImageX(), (stage.getLeft() + stage.getRight()) / 2f, 1);
        assertEquals(plan.getImageY() - 30 * plan.getScale(), stage.getBottom(), 1);
        // a pinch zooms in; the markers follow
        float before = plan.getScale();
        // Two fingers spreading from 100 to 300 pixels apart must enlarge the scale, and after a
        // frame the stage still sits 30 plan pixels above the centre at the new scale.
        pinch(plan, 100, 300);
        assertTrue(plan.getScale() > before);
        // the frame the zoom asks for (Robolectric draws none by itself)
        plan.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(plan.getImageY() - 30 * plan.getScale(), stage.getBottom(), 1);
        // the header dragged partway is being dragged
        TopDragLayout content = (TopDragLayout) screen.findViewById(R.id.rl_content_wrapper);
        // A drag from y 100 up to 60 in four 10-pixel moves, 20 ms apart; mid-drag the layout
        // reports STATUS_DRAGING, and the up event at 60 ends the gesture before the filter is
        // used.
        long t = SystemClock.uptimeMillis();
        float x = content.getWidth() / 2f;
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int k = 1; k <= 4; k++) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, 100 - 10 * k, 0));
        }
        assertEquals(TopDragLayout.STATUS_DRAGING, content.getStatus());
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 60, 0));
        // the type filter shows only the gates
        filter(screen, "出入口");
        assertEquals(View.GONE, stage.getVisibility());
        screen.findViewById(R.id.ll_all_spots).performClick();
        assertEquals(View.VISIBLE, stage.getVisibility());
        // one point plays, several open the list
        stage.performClick();
        assertEquals("清水舞台", nextPlayed().getName());
        shrine.performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScenicSpotsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ((List<?>) list.getSerializableExtra("broadCastPointBeans")).size());
    }

    /** Two fingers moving apart from span `from` to span `to` across the view's middle. */
    private static void pinch(View view, float from, float to) {
        // Six events share one down time, 20 ms apart: the first finger down, the second down with
        // pointer index 1 packed into the action, two moves, the second up, then the first up.
        // Spans are from, from, the midpoint, to, to, to, and the fingers sit at the centre ± span
        // / 2 on one row; for pinch(plan, 100, 300) the moves place them at ±100 and then ±150
        // around the centre. Only the first and last events carry a single pointer.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int up = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | up, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | up, MotionEvent.ACTION_UP};
        float[] spans = {from, from, (from + to) / 2, to, to, to};
        for (int k = 0; k < actions.length; k++) {
            int count = k == 0 || k == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = view.getWidth() / 2f + (i == 0 ? -1 : 1) * spans[k] / 2;
                coords[i].y = view.getHeight() / 2f;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, actions[k], count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, or null meaning no active network, which the screens take as
        // being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Unzips the server's package of the scenic where a download leaves it. */
    static void unpack(int scenicId) throws Exception {
        // createTempFile already creates an empty file, which is why the copy needs
        // REPLACE_EXISTING to overwrite it.
        File zip = File.createTempFile("package", ".zip");
        InputStream in = new URL(APICommons.OFFLINE_HOST + "/package/" + scenicId + ".zip").openStream();
        Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("scenics");
        // The package is unzipped under the external "scenics" directory at scenic/<id>, which is
        // where the screens look for downloaded packages.
        ZipUtil.unzip(zip.getPath(), dir + "/scenic/" + scenicId, "");
        zip.delete();
    }

    private static MapNavigateActivity shown(Intent row) throws Exception {
        // Each call builds a new 双龙寺 map screen and waits for its intro text.
        final MapNavigateActivity screen = Robolectric.buildActivity(MapNavigateActivity.class, row).setup().get();
        TestSupport.waitFor(() -> TestSupport.screenText(screen.getWindow().getDecorView()).contains("素贴山上的金色寺庙"));
        return screen;
    }

    private static String firstPhoto(MapNavigateActivity screen) throws Exception {
        screen.findViewById(R.id.tv_pic_num).performClick();
        // The photo count opens the gallery with scenicPics; reading it also consumes that started
        // activity.
        List<?> pics = (List<?>) shadowOf(screen).getNextStartedActivity().getSerializableExtra("scenicPics");
        return ((PicBean) pics.get(0)).getPic_url();
    }

    @Test
    public void detailComesFromPackageThenCacheThenServer() throws Exception {
        // One row intent is taken and reused, so each screen below gets the same extras.
        Intent row = rowIntent("双龙寺");
        // nothing kept and no network: the screen says so and closes
        network(false);
        MapNavigateActivity closed = Robolectric.buildActivity(MapNavigateActivity.class, row).setup().get();
        // With no package, no kept copy and no network, the screen finishes at once and shows
        // 网络不可用.
        assertTrue(closed.isFinishing());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // from the server
        network(true);
        assertEquals(APICommons.IMAGE_API + "/scenic/103/pic/doisuthep.png", firstPhoto(shown(row)));
        // kept: shown again without network
        network(false);
        // The same server URL without network proves that the first showing kept the detail.
        assertEquals(APICommons.IMAGE_API + "/scenic/103/pic/doisuthep.png", firstPhoto(shown(row)));
        // a downloaded package comes first, with its own files
        unpack(103);
        MapNavigateActivity screen = shown(row);
        String local = firstPhoto(screen);
        assertTrue(local, local.startsWith("file://") && new File(local.substring(7)).isFile());
        String tile = tileUrl(screen, 18.805, 98.9217);
        // The tile at 18.805, 98.9217 must also come from the package's files.
        assertTrue(tile, tile.startsWith("file://") && new File(tile.substring(7)).isFile());
    }

    @Test
    public void floorPlanStoredAtHalfTheMapsSizeKeepsItsPointsInPlace() throws Exception {
        unpack(105);
        // The plan image inside the unpacked package is overwritten by a 200 x 150 copy scaled
        // down from the file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("scenics"), "scenic/105/scenic/105/plan/kiyomizu.png");
        BufferedImage half = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        half.getGraphics().drawImage(ImageIO.read(file), 0, 0, 200, 150, null);
        ImageIO.write(half, "png", file);
        PlaneNavigateActivity screen = open(PlaneNavigateActivity.class, "清水寺", "建在悬崖上的木构寺院");
        final ViewGroup wrapper = (ViewGroup) screen.findViewById(R.id.rl_main_content_wrapper);
        TestSupport.waitFor(() -> wrapper.getChildAt(0) instanceof GestureImageView);
        GestureImageView plan = (GestureImageView) wrapper.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        plan.getViewTreeObserver().dispatchOnPreDraw();
        View gate = null;
        for (int i = 1; i < wrapper.getChildCount(); i++) {
            View v = wrapper.getChildAt(i);
            if (v instanceof TextView && "仁王门".equals(((TextView) v).getText().toString())) gate = wrapper.getChildAt(i - 1);
        }
        // 仁王门 sits at (80, 260) of the 400 x 300 map: 120 map pixels left of its centre, 110 below
        float perMapPixel = plan.getScale() / 2;
        assertEquals(plan.getImageX() - 120 * perMapPixel, (gate.getLeft() + gate.getRight()) / 2f, 1);
        assertEquals(plan.getImageY() + 110 * perMapPixel, gate.getBottom(), 1);
    }

    @Test
    public void planeManagerPlacesItsMarkersOnThePlaneAtEveryScale() throws Exception {
        PlaneNavigateActivity screen = open(PlaneNavigateActivity.class, "清水寺", "建在悬崖上的木构寺院");
        screen.findViewById(R.id.ll_play_navigate).performClick();
        // The full scenic detail is taken from the extra of the practical-info intent, so the
        // manager is fed the server's own detail.
        ScenicDetailBean detail = (ScenicDetailBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("scenicDetailBean");
        // A bare Activity hosts the manager outside its screen, so only the manager's own layout
        // is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout parent = new RelativeLayout(host);
        host.setContentView(parent);
        PlaneNavigateManager manager = new PlaneNavigateManager(host);
        manager.attachPlane(parent, new RelativeLayout.LayoutParams(-1, -1));
        manager.showPlane(detail, detail.getMap_pic(), detail.getMap_width(), detail.getMap_height(), detail.getMarkers());
        // the plane, 仁王门 and its label, 清水舞台 and its info window, 地主神社
        TestSupport.waitFor(() -> parent.getChildCount() == 6);
        GestureImageView plan = manager.getGestureImageView();
        // Children in order: 0 the plane, 1 仁王门, 2 its label, 3 清水舞台, 4 its info window, 5 地主神社.
        View gate = parent.getChildAt(1), stage = parent.getChildAt(3);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) stage.getLayoutParams();
        RelativeLayout.LayoutParams window = (RelativeLayout.LayoutParams) parent.getChildAt(4).getLayoutParams();
        // the info window is laid out where its marker is
        assertEquals(at.leftMargin, window.leftMargin);
        assertEquals(at.topMargin, window.topMargin);
        // zoomed in, the markers follow: 清水舞台 at (200, 120), 仁王门 at (80, 260) of the 400 x 300 plan
        pinch(plan, 100, 300);
        plan.getViewTreeObserver().dispatchOnPreDraw();
        // Here the plan is full size, so one map pixel is plan.getScale() screen pixels for both
        // markers after the pinch.
        assertEquals(plan.getImageY() - 30 * plan.getScale(), stage.getBottom(), 1);
        assertEquals(plan.getImageX() - 120 * plan.getScale(), (gate.getLeft() + gate.getRight()) / 2f, 1);
        assertEquals(plan.getImageY() + 110 * plan.getScale(), gate.getBottom(), 1);
    }

    @Test
    public void floorPlanSelectionMovesFromASpotToAPoint() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager and its markers are built from empty beans, with no server involved.
        MarkersManager markers = new MarkersManager();
        OutDoorSpotMarker stage = markers.getOutDoorSpotMarker(host, 105, new ScenicSpotsBean());
        RelativeLayout parent = new RelativeLayout(host);
        // The stage's info window becomes child 0 of the parent, where its visibility is read at
        // the end.
        stage.attachInfoWindowToParent(parent, new RelativeLayout.LayoutParams(100, 100));
        PoisMarker gate = markers.getPoisMarker();
        gate.setScenicPoint(host, new MarkersBean.ScenicPointData(), markers);
        markers.onMarkerClick(stage);
        // A point's own click, after the spot was selected through the manager, must move the
        // selection to the point and hide the spot's info window.
        gate.onClick(null);
        assertSame(gate, markers.getSelectedMarker());
        assertEquals(View.INVISIBLE, parent.getChildAt(0).getVisibility());
    }

    @Test
    public void mapManagerTellsOfAFailedFixAndLocatesAgainAfterDeactivating() throws Exception {
        MapNavigateActivity screen = open(MapNavigateActivity.class, "大皇宫", "曼谷王朝的皇家宫殿群");
        screen.findViewById(R.id.ll_play_navigate).performClick();
        ScenicDetailBean detail = (ScenicDetailBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("scenicDetailBean");
        final List<String> told = new ArrayList<>();
        MapNavigateManager manager = new MapNavigateManager();
        // The listener records the callbacks in order, so the assertion also checks their
        // sequence.
        manager.setOnceLocationListener(new MapNavigateManager.OnOnceLocationListener() {
            public void locationStart() { told.add("start"); }
            public void locationSuccessed() { told.add("found"); }
            public void locationFailed() { told.add("failed"); }
        });
        manager.attachMap(screen, new RelativeLayout(screen), new RelativeLayout.LayoutParams(-1, -1), null);
        manager.showMapNavigate(detail);
        // no position to be had
        manager.startFirstOnceLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "failed"), told);
        // the location layer switched off and on again goes on locating
        final List<Location> fixes = new ArrayList<>();
        // Activated and then deactivated before any fix arrives; activating again with a fix
        // available must deliver exactly one.
        manager.activate(fixes::add);
        manager.deactivate();
        System.setProperty("smapp.location", "13.75,100.4913");
        try {
            manager.activate(fixes::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fixes.size());
        } finally {
            // destroyMap runs even on failure, so the manager leaves no location work running.
            manager.destroyMap();
            System.clearProperty("smapp.location");
        }
    }

    @Test
    public void walkingFromTheFarToTheNearPartOfTheEdgeShortensThePause() throws Exception {
        // 1.7 km from the centre of 大皇宫 (radius 500 m): the far part of the edge, 300 s between fixes
        System.setProperty("smapp.location", "13.765,100.4913");
        ActivityController<MapNavigateActivity> controller = Robolectric.buildActivity(MapNavigateActivity.class, rowIntent("大皇宫"));
        try {
            controller.setup();
            // The first fix, 1.7 km out, shows the 您就在景区附近 toast.
            TestSupport.waitFor(() -> "您就在景区附近".equals(ShadowToast.getTextOfLatestToast()));
            // 620 m away at the next fix: the near part, 10 s between fixes
            System.setProperty("smapp.location", "13.7556,100.4913");
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            // location stops 10 s after the first fix and starts again 10 s later
            Thread.sleep(22000);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            controller.destroy(); // ends its location pacing thread
            System.clearProperty("smapp.location");
        }
    }

    /** The unpacked package of the scenic with no spots in its detail. */
    private static void unpackWithoutSpots(int scenicId) throws Exception {
        // The package's JSON is read and written back as UTF-8, with result.scenic.markers.spots
        // replaced by an empty array.
        unpack(scenicId);
        File json = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("scenics"), "scenic/" + scenicId + "/" + scenicId + ".json");
        JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), "UTF-8")).getAsJsonObject();
        reply.getAsJsonObject("result").getAsJsonObject("scenic").getAsJsonObject("markers").add("spots", new JsonArray());
        Files.write(json.toPath(), reply.toString().getBytes("UTF-8"));
    }

    @Test
    public void playToolsOfAScenicWithoutSpotsPlayNothing() throws Exception {
        // Both screen kinds are checked: with no spots, the play tools start no activity.
        unpackWithoutSpots(103);
        MapNavigateActivity map = open(MapNavigateActivity.class, "双龙寺", "素贴山上的金色寺庙");
        map.findViewById(R.id.ll_play_tools).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        unpackWithoutSpots(105);
        PlaneNavigateActivity plane = open(PlaneNavigateActivity.class, "清水寺", "建在悬崖上的木构寺院");
        plane.findViewById(R.id.ll_play_tools).performClick();
        assertNull(shadowOf(plane).getNextStartedActivity());
    }
}
