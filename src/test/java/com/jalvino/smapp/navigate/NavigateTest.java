/*
 * Runs the Navigate tab's offline-package flow end to end under Robolectric. setUp supplies the
 * system parts the app expects: a DownloadService built by Robolectric whose binder any
 * bindService call gets, a Wi-Fi connection, and free external storage. It also empties the
 * ScenicZipInfo table. Robolectric only records service starts, so nextDownloadIntent pulls the
 * app's DownloadService intents from the shadow application and the tests pass them to
 * service.onStartCommand themselves, which lets each test choose when a download begins. leaveRow
 * seeds database rows and partial zips. The blocked and release latches, together with onEvent,
 * hold a download at its first progress event so that pause and cancel can arrive mid-download.
 */
package com.jalvino.smapp.navigate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.db.DataBaseHelper;
import com.jalvino.smapp.db.ScenicZipDao;
import com.jalvino.smapp.download.DownloadService;
import com.jalvino.smapp.download.core.DownloadEvent;
import com.jalvino.smapp.utils.FileUtil;
import com.jalvino.smapp.view.LauncherActivity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.view.mine.MyDownloadActivity;
import com.jalvino.smapp.view.navigate.DownloadDialogActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.widget.customdialog.DownloadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigate tab, package chooser, downloads, My downloads, and the offline package read by the scenic screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    private static final String ACTION_DOWNLOAD = DownloadService.ACTION_DOWNLOAD;

    /**
     * Each pulled start, pause or cancel intent is delivered to this one instance, and bindService
     * returns its binder, so the bound screens and the started work share it.
     */
    private DownloadService service;
    /**
     * The list is synchronized because onEvent appends from the download thread while waitFor
     * conditions read it on the test thread. It keeps every status in arrival order.
     */
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * This stays null unless a test sets a fresh one-count latch. Its reaching zero tells the test
     * that a status-2 event arrived and that the download thread is now parked.
     */
    private CountDownLatch blocked;
    /**
     * The latch is opened in tearDown as well, so a download thread still waiting in onEvent is
     * let go instead of waiting out its 15 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // the system's part: the bound DownloadService, a Wi-Fi connection and free disk space
        Application app = RuntimeEnvironment.getApplication();
        // The service is created but not bound, and onBind(null) supplies the binder that the
        // shadow application hands back for this intent.
        service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), service.onBind(null));
        // Wi-Fi is the default because the chooser's download button starts nothing on mobile
        // data, as the chooser test shows.
        network(ConnectivityManager.TYPE_WIFI);
        // Registers figures for external storage of 1000000 total, 500000 free and 500000
        // available blocks, so any free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // no packages from an earlier test
        DataBaseHelper.getHelper(app).getDao(ScenicZipInfo.class).deleteBuilder().delete();
    }

    @After
    public void tearDown() {
        // Opening release first lets a parked download thread finish before its subscriber is
        // removed.
        release.countDown();
        EventBus.getDefault().unregister(this);
    }

    /** Download events seen on the download thread; with blocked set, the first progress event waits for release. */
    public void onEvent(DownloadEvent event) throws InterruptedException {
        // The status is added before any waiting, so a status-2 event is already listed by the
        // time the test sees blocked reach zero.
        statuses.add(event.getStatus());
        // Only the first progress event parks the thread, because after countDown the count is 0.
        // If release is never opened, await gives up after 15 seconds and the event handler
        // returns.
        if (event.getStatus() == 2 && blocked != null && blocked.getCount() > 0) {
            blocked.countDown();
            release.await(15, TimeUnit.SECONDS);
        }
    }

    @Test
    public void navigateTabListsCountriesCachedAndOpensCountryPage() throws Exception {
        MainActivity main = launch();
        ListView list = countries(main);
        String rows = TestSupport.screenText(list);
        // screenText joins the row's texts with newlines. The first country row reads its name,
        // its English name and two figures.
        assertTrue(rows, rows.contains("泰国\nThailand\n3\n2\n") && rows.contains("日本\nJapan\n"));
        // Position getHeaderViewsCount() is the first data row. Its click starts the country page
        // with area_mode_country 1 and the country name.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(SenicAndStategyActiviy.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("area_mode_country", 0));
        assertEquals("泰国", page.getStringExtra("country_name"));
        // a pull reloads: without network it says so
        network(-1);
        // Each pair is an action and a y value: down at 10, then move and up at 400. That is a
        // 390-pixel drag down at x 100, which is enough to set off pull to refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertEquals(main.getString(R.string.network_unusable), ShadowToast.getTextOfLatestToast());
        // the next start without network shows the cached list
        rows = TestSupport.screenText(countries(launch()));
        assertTrue(rows, rows.contains("泰国\nThailand\n3\n2\n"));
    }

    @Test
    public void chooserMergesLocalStatesFiltersAndDownloadsOnWifiOnly() throws Exception {
        // Sizes are seeded from the zips the server actually serves, so stored lengths agree with
        // the files.
        byte[] zip101 = serverZip(101);
        leaveRow(101, 11, 1, 6, zip101.length, null);                // downloaded
        leaveRow(102, 11, 0, 6, serverZip(102).length, null);        // an older version
        leaveRow(103, 12, 1, 1, serverZip(103).length, new byte[10]); // paused, part on disk
        DownloadDialogActivity chooser = chooser(page(launch()));
        assertEquals("大皇宫(1.29M)\n已下载\n", row(chooser, 101));
        assertEquals("卧佛寺(1.05M)\n更新\n", row(chooser, 102));
        assertEquals("双龙寺(0.82M)\n已暂停\n", row(chooser, 103));
        // ticking; the downloaded package can't be ticked
        tick(chooser, 103);
        tick(chooser, 101);
        assertTrue(box(chooser, 103));
        assertFalse(box(chooser, 101));
        // city filter
        chooser.findViewById(R.id.ll_city_filter).performClick();
        // Idling the main looper lets the popup window appear before the shadow application is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("全部\n曼谷\n清迈\n", TestSupport.screenText(cities));
        // Position 2 is the third entry of the city popup, and after it only that city's group
        // remains in the list.
        cities.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = TestSupport.screenText(chooser.findViewById(R.id.elv_scenic_list));
        assertTrue(shown, shown.startsWith("清迈\n1个景区\n双龙寺") && !shown.contains("大皇宫"));
        Button download = (Button) chooser.findViewById(R.id.btn_download);
        // not on Wi-Fi: nothing starts
        network(ConnectivityManager.TYPE_MOBILE);
        download.performClick();
        // nextDownloadIntent returns null here because no DownloadService start was made.
        assertNull(nextDownloadIntent());
        network(ConnectivityManager.TYPE_WIFI);
        download.performClick();
        // Only 103 is ticked, so exactly one start follows and the next lookup finds nothing more.
        Intent start = nextDownloadIntent();
        assertEquals(ACTION_DOWNLOAD, start.getAction());
        ScenicZipInfo info = (ScenicZipInfo) start.getSerializableExtra(DownloadService.EXTRA_APP_INFO);
        assertEquals(103, info.getScenicId());
        assertEquals(APICommons.OFFLINE_HOST + "/package/103.zip", info.getUrl());
        assertNull(nextDownloadIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper has run, the row of the just-started 103 shows 0% and the button is
        // back to its plain label.
        assertEquals("双龙寺(0.82M)\n0%\n", row(chooser, 103));
        assertEquals(chooser.getString(R.string.download_offline_package), download.getText().toString());
    }

    @Test
    public void chooserDownloadsResumesAndUnzipsForTheScenicScreen() throws Exception {
        byte[] zip101 = serverZip(101);
        byte[] half = new byte[zip101.length / 2];
        System.arraycopy(zip101, 0, half, 0, half.length);
        // leaveRow stores half.length as the loaded length, so the service resumes from the middle
        // of the file.
        leaveRow(101, 11, 1, 1, zip101.length, half);
        MainActivity main = launch();
        SenicAndStategyActiviy page = page(main);
        final DownloadDialogActivity chooser = chooser(page);
        tick(chooser, 101);
        tick(chooser, 102);
        // the running total of the ticked packages (shown from 1M up)
        assertEquals(chooser.getString(R.string.download_offline_package) + "(2.33M)",
                ((Button) chooser.findViewById(R.id.btn_download)).getText().toString());
        chooser.findViewById(R.id.btn_download).performClick();
        // The click only queued starts, so they are delivered here. Downloading happens off the
        // test thread, and the rows are polled until both read as downloaded.
        deliverStarts();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(chooser, 101).contains("已下载") && row(chooser, 102).contains("已下载");
            }
        });
        // the resumed zip (Range from the half on disk, appended) unzipped into scenic/<id>/, zip deleted
        File scenics = chooser.getExternalFilesDir("scenics");
        assertTrue(new File(scenics, "scenic/101/101.json").isFile());
        assertTrue(new File(scenics, "scenic/101/scenic/101/map").isDirectory());
        assertFalse(new File(scenics, "101.zip").exists());
        // The row ends at status 6, the same value leaveRow used for the downloaded 101 in the
        // chooser test.
        assertEquals(6, new ScenicZipDao(chooser).query(APICommons.OFFLINE_HOST + "/package/101.zip").get(0).getDownloadStatus());
        // the scenic screen reads the package without network and without cached replies
        network(-1);
        FileUtil.delete(chooser.getCacheDir());
        MapNavigateActivity scenic = scenicScreen(page, 101);
        assertFalse(scenic.isFinishing());
        assertTrue(TestSupport.screenText(scenic.getWindow().getDecorView()).contains("大皇宫"));
    }

    @Test
    public void scenicMenuDownloadGoesTheSameWay() throws Exception {
        // statuses fills only through onEvent, so without this registration the wait for status 6
        // would never end.
        EventBus.getDefault().register(this);
        SenicAndStategyActiviy page = page(launch());
        final MapNavigateActivity scenic = scenicScreen(page, 101);
        // The more button opens a dialog whose download item leads to a DownloadDialog, and the
        // wait polls until that dialog is the latest one.
        scenic.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_download).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof DownloadDialog; }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        deliverStarts();
        final File json = new File(scenic.getExternalFilesDir("scenics"), "scenic/101/101.json");
        TestSupport.waitFor(new Callable<Boolean>() {
            // This path shows no package list, so completion is read from status 6 in the event
            // stream.
            public Boolean call() { return statuses.contains(6); }
        });
        assertTrue(json.isFile());
    }

    @Test
    public void myDownloadsPauseKeepsProgressAndTapResumes() throws Exception {
        byte[] zip = serverZip(104);
        // A quarter of 104's bytes sit on disk with status 1.
        leaveRow(104, 21, 1, 1, zip.length, Arrays.copyOf(zip, zip.length / 4));
        // blocked is set before registering, so this download's first progress event parks the
        // download thread.
        blocked = new CountDownLatch(1);
        EventBus.getDefault().register(this);
        final MyDownloadActivity mine = myDownloads(launch());
        final ListView list = (ListView) mine.findViewById(R.id.lv_download_list);
        assertTrue(item(list).contains("已暂停，点击继续下载"));
        // the header line takes no tap
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at half the first child's height land on the header at list
            // position 0, and that tap must start nothing.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, list.getChildAt(0).getHeight() / 2, 0));
        }
        // One second of looper time lets any delayed click handling run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNull(nextDownloadIntent());
        tap(list);
        Intent start = nextDownloadIntent();
        assertEquals(ACTION_DOWNLOAD, start.getAction());
        service.onStartCommand(start, 0, 1);
        // The await confirms that a progress event fired and that the download thread is held.
        assertTrue("events " + statuses, blocked.await(15, TimeUnit.SECONDS));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return item(list).contains("点击暂停"); }
        });
        // The pause intent is handed over while the download is still parked, and release opens
        // only afterwards, so the download cannot reach its end before the service gets the pause.
        tap(list);
        Intent pause = nextDownloadIntent();
        assertEquals(DownloadService.ACTION_PAUSE, pause.getAction());
        service.onStartCommand(pause, 0, 1);
        release.countDown();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return item(list).contains("已暂停，点击继续下载"); }
        });
        File part = new File(mine.getExternalFilesDir("scenics"), "104.zip");
        ScenicZipInfo row = new ScenicZipDao(mine).query(APICommons.OFFLINE_HOST + "/package/104.zip").get(0);
        assertTrue(part.length() > 0);
        // The part's size on disk must equal the stored loaded length.
        assertEquals(part.length(), row.getLoadedFileLength());
        // Row views are tagged with the scenic id, which is how findViewWithTag finds 104's row.
        ProgressBar bar = (ProgressBar) list.findViewWithTag(104).findViewById(R.id.pb_donwload);
        // Progress is loaded times 100 divided by the total, using integer division. For example,
        // 300 of 1000 bytes gives 30.
        assertEquals(row.getLoadedFileLength() * 100 / zip.length, bar.getProgress());
        // also when the rows are drawn again (batch edit on and off)
        mine.findViewById(R.id.tv_patch_manager).performClick();
        mine.findViewById(R.id.tv_patch_manager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bar = (ProgressBar) list.findViewWithTag(104).findViewById(R.id.pb_donwload);
        assertEquals(row.getLoadedFileLength() * 100 / zip.length, bar.getProgress());
        // the next tap resumes
        tap(list);
        assertEquals(ACTION_DOWNLOAD, nextDownloadIntent().getAction());
    }

    @Test
    public void myDownloadsEditModeCancelsAndDeletesPackages() throws Exception {
        byte[] zip = serverZip(105);
        // 105 is paused with 100 bytes on disk, and 104 is downloaded with an unzipped folder
        // holding an empty json. That way the delete has a running download and finished files to
        // remove.
        leaveRow(105, 22, 1, 1, zip.length, new byte[100]);
        byte[] zip104 = serverZip(104);
        leaveRow(104, 21, 1, 6, zip104.length, null);
        File unzipped = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("scenics"), "scenic/104");
        unzipped.mkdirs();
        new FileOutputStream(new File(unzipped, "104.json")).close();
        blocked = new CountDownLatch(1);
        EventBus.getDefault().register(this);
        final MyDownloadActivity mine = myDownloads(launch());
        final ListView list = (ListView) mine.findViewById(R.id.lv_download_list);
        // Tapping the first row resumes 105, and blocked then confirms it is mid-download.
        tap(list);
        service.onStartCommand(nextDownloadIntent(), 0, 1);
        assertTrue("events " + statuses, blocked.await(15, TimeUnit.SECONDS));
        // Enters edit mode, checks every row and deletes them.
        mine.findViewById(R.id.tv_patch_manager).performClick();
        mine.findViewById(R.id.ll_check_all_wrapper).performClick();
        mine.findViewById(R.id.btn_delete).performClick();
        Intent cancel = nextDownloadIntent();
        assertEquals(DownloadService.ACTION_CANCEL, cancel.getAction());
        service.onStartCommand(cancel, 0, 1);
        // After the cancel, the next queued DownloadService start is delivered without its action
        // being checked.
        service.onStartCommand(nextDownloadIntent(), 0, 1);
        // Release opens only after both intents have reached the service.
        release.countDown();
        final File part = new File(mine.getExternalFilesDir("scenics"), "105.zip");
        // Waits for status 5, for the partial zip to disappear and for 104's unzipped folder to
        // disappear.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return statuses.contains(5) && !part.exists() && !new File(part.getParentFile(), "scenic/104").exists(); }
        });
        // Status 3 must never have been reported during this cancelled download.
        assertFalse(statuses.contains(3));
        // Only header views remain in the list, and the table is empty.
        assertEquals(list.getHeaderViewsCount(), list.getCount());
        assertTrue(new ScenicZipDao(mine).query().isEmpty());
    }

    @Test
    public void cancelAllLetsTheSameDownloadStartAgain() throws Exception {
        // No part is passed, so no file is written and no loaded length is set.
        leaveRow(105, 22, 1, 1, serverZip(105).length, null);
        blocked = new CountDownLatch(1);
        EventBus.getDefault().register(this);
        final ListView list = (ListView) myDownloads(launch()).findViewById(R.id.lv_download_list);
        tap(list);
        deliverStarts();
        assertTrue("events " + statuses, blocked.await(15, TimeUnit.SECONDS));
        // The cancel-all intent is delivered directly while the download is parked.
        service.onStartCommand(new Intent(DownloadService.ACTION_CANCEL_ALL), 0, 1);
        release.countDown();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return statuses.contains(5); }
        });
        // The test passes only if a new tap on the same row runs through to status 6 after
        // cancel-all.
        tap(list);
        deliverStarts();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return statuses.contains(6); }
        });
    }

    @Test
    public void failedUnzipIsNotRecordedAndCanBeRetried() throws Exception {
        byte[] zip = serverZip(103);
        // The zeros count as half done, so the remainder gets appended after them and the bytes on
        // disk do not match the server zip.
        leaveRow(103, 12, 1, 1, zip.length, new byte[zip.length / 2]);   // a broken part on disk
        final DownloadDialogActivity chooser = chooser(page(launch()));
        tick(chooser, 103);
        chooser.findViewById(R.id.btn_download).performClick();
        deliverStarts();
        final File part = new File(chooser.getExternalFilesDir("scenics"), "103.zip");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return !part.exists() && row(chooser, 103).equals("双龙寺(0.82M)\n"); }
        });
        // The database row still holds status 1, not the downloaded status.
        assertEquals(1, new ScenicZipDao(chooser).query(APICommons.OFFLINE_HOST + "/package/103.zip").get(0).getDownloadStatus());
        // Ticked again, the retry is expected to download and unzip properly.
        tick(chooser, 103);
        chooser.findViewById(R.id.btn_download).performClick();
        deliverStarts();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return row(chooser, 103).contains("已下载"); }
        });
        assertTrue(new File(chooser.getExternalFilesDir("scenics"), "scenic/103/103.json").isFile());
    }

    @Test
    public void myDownloadsRetriesAFailedDownload() throws Exception {
        // Scenic 999's url has no package on the server, so the download fails.
        leaveRow(999, 11, 1, 1, 1000, null);   // a package the server no longer has
        EventBus.getDefault().register(this);
        final MyDownloadActivity mine = myDownloads(launch());
        final ListView list = (ListView) mine.findViewById(R.id.lv_download_list);
        tap(list);
        deliverStarts();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return item(list).contains(mine.getString(R.string.retry_download)); }
        });
        tap(list);
        deliverStarts();
        TestSupport.waitFor(new Callable<Boolean>() {
            // This is true only once status 7 appears at two different indices, one for the first
            // attempt and one for the retry.
            public Boolean call() { return statuses.lastIndexOf(7) > statuses.indexOf(7); }
        });
    }

    // ---- the app's own ways to the screens ----

    private static MainActivity launch() {
        // The launcher intent is limited to this app's package. MainActivity is built from the
        // intent that LauncherActivity started, the same path the app takes.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LauncherActivity la = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(la).getNextStartedActivity()).setup().get();
    }

    private static ListView countries(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_navigate).performClick();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(MainActivity.NAVIGATE_FRAG_TAG);
        final ListView list = (ListView) f.getView().findViewById(R.id.list_view);
        TestSupport.waitFor(new Callable<Boolean>() {
            // Waits until there are at least two adapter entries past the headers.
            public Boolean call() { return list.getAdapter().getCount() > list.getHeaderViewsCount() + 1; }
        });
        return list;
    }

    private static SenicAndStategyActiviy page(MainActivity main) throws Exception {
        ListView list = countries(main);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return Robolectric.buildActivity(SenicAndStategyActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static DownloadDialogActivity chooser(SenicAndStategyActiviy page) throws Exception {
        // The download icon starts the chooser. The wait lasts until 101's row is drawn, which
        // depends on the server's package list.
        page.findViewById(R.id.iv_download).performClick();
        final DownloadDialogActivity chooser = Robolectric.buildActivity(DownloadDialogActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return chooser.findViewById(R.id.elv_scenic_list).findViewWithTag(101) != null; }
        });
        return chooser;
    }

    private static MapNavigateActivity scenicScreen(SenicAndStategyActiviy page, int scenicId) throws Exception {
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        TestSupport.waitFor(new Callable<Boolean>() {
            // Waits until there are at least three entries past the headers.
            public Boolean call() { return list.getAdapter().getCount() > list.getHeaderViewsCount() + 2; }
        });
        // Clicks one row after another, starting at the first data row, and stops at the row whose
        // started intent carries scenicId.
        for (int i = list.getHeaderViewsCount(); ; i++) {
            list.performItemClick(null, i, 0);
            Intent intent = shadowOf(page).getNextStartedActivity();
            if (intent.getIntExtra("scenic_id", 0) == scenicId) {
                MapNavigateActivity scenic = Robolectric.buildActivity(MapNavigateActivity.class, intent).setup().get();
                // Waits until no dialog is showing, so anything the screen opened while loading
                // has closed before the test uses it.
                TestSupport.waitFor(new Callable<Boolean>() {
                    public Boolean call() { return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(); }
                });
                return scenic;
            }
        }
    }

    private static MyDownloadActivity myDownloads(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        // Idling lets the Mine fragment's view exist before its item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MINE_FRAG_TAG);
        f.getView().findViewById(R.id.ll_my_download).performClick();
        final MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            // More than one child means the header line plus at least one package row.
            public Boolean call() { return ((ListView) mine.findViewById(R.id.lv_download_list)).getChildCount() > 1; }
        });
        return mine;
    }

    // ---- rows ----

    private static String row(DownloadDialogActivity chooser, int scenicId) {
        return TestSupport.screenText(chooser.findViewById(R.id.elv_scenic_list).findViewWithTag(scenicId));
    }

    private static void tick(DownloadDialogActivity chooser, int scenicId) {
        ExpandableListView elv = (ExpandableListView) chooser.findViewById(R.id.elv_scenic_list);
        View row = elv.findViewWithTag(scenicId);
        // getPositionForView gives the flat position that performItemClick needs on an
        // ExpandableListView.
        elv.performItemClick(row, elv.getPositionForView(row), 0);
    }

    private static boolean box(DownloadDialogActivity chooser, int scenicId) {
        View row = chooser.findViewById(R.id.elv_scenic_list).findViewWithTag(scenicId);
        return ((android.widget.CheckBox) row.findViewById(R.id.cb_item_choose)).isChecked();
    }

    /** The first package row of My downloads. */
    private static String item(ListView list) {
        return TestSupport.screenText(list.getChildAt(list.getHeaderViewsCount()));
    }

    private static void tap(ListView list) {
        int pos = list.getHeaderViewsCount();
        // Clicks the first package row and passes its view as the clicked item.
        list.performItemClick(list.getChildAt(pos), pos, 0);
    }

    // ---- the host's part and the state an earlier use left ----

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no network at all, so the active info becomes null. Any other type
        // becomes a connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The next startService(DownloadService) the app made, or null; as the system hands it on, a copy. */
    private static Intent nextDownloadIntent() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // getNextStartedService takes each intent off the queue, so starts without an action
            // or aimed at another service are used up while searching.
            if (i.getAction() != null && i.getComponent().getClassName().equals(DownloadService.class.getName())) {
                Parcel parcel = Parcel.obtain();
                i.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                // The explicit class loader lets getSerializableExtra resolve ScenicZipInfo after
                // the parcel round trip.
                copy.setExtrasClassLoader(NavigateTest.class.getClassLoader());
                return copy;
            }
        }
        return null;
    }

    private void deliverStarts() {
        Intent i;
        while ((i = nextDownloadIntent()) != null) {
            // Hands every queued start to the service, one after another.
            service.onStartCommand(i, 0, 1);
        }
    }

    private static byte[] serverZip(int scenicId) throws Exception {
        InputStream in = new URL(APICommons.OFFLINE_HOST + "/package/" + scenicId + ".zip").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read reports the end of the stream, copying each chunk.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A database row (and a partial zip when part is given) as an earlier use left them. */
    private static void leaveRow(int scenicId, int cityId, int version, int status, long size, byte[] part) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = app.getExternalFilesDir("scenics");
        ScenicZipInfo info = new ScenicZipInfo();
        info.setScenicId(scenicId);
        info.setCityId(cityId);
        // The country id is the city id divided by 10, so city 11 gives country 1 and city 21
        // gives country 2.
        info.setCountryId(cityId / 10);
        info.setScenicName("scenic " + scenicId);
        info.setVersionId(version);
        info.setUrl(APICommons.OFFLINE_HOST + "/package/" + scenicId + ".zip");
        info.setOriginalFileLength(size);
        // Folder and file name together put the part at scenics/<id>.zip in external files, where
        // the tests look for it.
        info.setFolder(folder.getAbsolutePath());
        info.setFileName(scenicId + ".zip");
        info.setDownloadStatus(status);
        if (part != null) {
            FileOutputStream out = new FileOutputStream(new File(folder, scenicId + ".zip"));
            out.write(part);
            out.close();
            // The loaded length is set only when a part is written, and it then equals the file's
            // size.
            info.setLoadedFileLength(part.length);
        }
        new ScenicZipDao(app).add(info);
    }
}
