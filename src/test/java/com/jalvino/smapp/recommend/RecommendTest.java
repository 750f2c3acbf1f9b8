/*
 * Exercises the recommend tab, the country page and its tips list through the app's own launch
 * path. setUp installs a ProxySelector that records every URI the app's connections ask about.
 * While down is true it points them at port 1 on localhost, and tearDown restores the earlier
 * selector. Rows are read by building views straight from each list's adapter, and gestures are
 * sent as raw touch events. Being offline is set on the ConnectivityManager shadow, which is
 * separate from down's failing connections. sentScenicLists filters the recorded URIs down to
 * scenic list queries, so a test can check which filter a request carried.
 */
package com.jalvino.smapp.recommend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.LauncherActivity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.navigate.NavigateFragment;
import com.jalvino.smapp.view.recommend.RecommendFragment;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend tab, the country page and its travel-tips list, against the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    /** The URLs the app asked for; with down set, every request fails to connect. */
    static final List<URI> sent = Collections.synchronizedList(new ArrayList<URI>());
    /**
     * The flag is volatile because the test thread sets it while request threads read it inside
     * select.
     */
    static volatile boolean down;
    /**
     * Holds the selector that was in place before setUp, so tearDown can put it back for later
     * tests.
     */
    private ProxySelector before;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // the app keeps its preferences in statics that outlive a test's application: start logged out
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        before = ProxySelector.getDefault();
        // real is captured as a final local so the anonymous selector can delegate to it.
        final ProxySelector real = before;
        // The list and the flag are static, so each test clears them before it starts.
        sent.clear();
        down = false;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Each URI is added before the proxy choice is made, so requests made while down
                // are recorded too.
                sent.add(uri);
                return down ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : real.select(uri);
            }

            // Left empty, because failed connections are expected while down and need no handling
            // here.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(before);
    }

    // ---- helpers

    static void until(Callable<Boolean> c) throws Exception {
        TestSupport.waitFor(c);
    }

    static MainActivity launch() {
        // MainActivity is built from the intent that LauncherActivity started.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    static Fragment page(FragmentActivity a, int i) {
        RecommendFragment rec = (RecommendFragment) a.getSupportFragmentManager().findFragmentByTag(MainActivity.RECOMMEND_FRAG_TAG);
        // RecommendFragment's child fragments are used as index 0 for the hot list and 1 for the
        // newest list.
        return rec.getChildFragmentManager().getFragments().get(i);
    }

    static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    static int rows(ListView lv) {
        // Counts data rows only. For example, 8 adapter entries with 2 headers and 1 footer give
        // 5.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // Builds a fresh view without a convert view, so rows that are off screen can be read too.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String footer(ListView lv) {
        // The last adapter entry is read as the footer, and an empty text counts as no load-more
        // footer shown.
        return TestSupport.screenText(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
    }

    static Intent click(Activity a, ListView lv, int i) {
        int pos = lv.getHeaderViewsCount() + i;
        // Clicks using a freshly built view and the adapter's item id, then returns the activity
        // that the click started.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
        return shadowOf(a).getNextStartedActivity();
    }

    static void waitRows(final ListView lv, final int n) throws Exception {
        until(() -> rows(lv) == n);
    }

    /** Pulls the list down from its bottom (below any banner) and lets go, as a finger does. */
    static void pull(ListView lv) {
        long t = SystemClock.uptimeMillis();
        int y0 = lv.getHeight() - 10;
        // Moves go down in 30-pixel steps from 30 to 390, 13 events in all, and the finger lifts
        // 400 below the start. Each event's time in milliseconds follows its distance.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int y = 30; y <= 400; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y0 + y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, y0 + 400, 0));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (10,10) count as a tap, which is how the banner pager is
        // clicked.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static void offline(boolean off) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the country page of the Navigate tab's row i through the row's own intent. */
    static Intent countryIntent(MainActivity main, int i) throws Exception {
        main.findViewById(R.id.tab_navigate).performClick();
        final NavigateFragment nav = (NavigateFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.NAVIGATE_FRAG_TAG);
        // Waits for the fragment's view and for more than i data rows, so that row i exists.
        until(() -> nav.getView() != null && rows(list(nav)) > i);
        Intent intent = click(main, list(nav), i);
        assertEquals(SenicAndStategyActiviy.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static SenicAndStategyActiviy countryPage(Intent intent) {
        // The screen is built from a given intent, so the same intent can open the page twice.
        return Robolectric.buildActivity(SenicAndStategyActiviy.class, intent).setup().get();
    }

    static List<String> sentScenicLists() {
        List<String> q = new ArrayList<>();
        // Locks sent while iterating, as a synchronized list requires, since request threads may
        // add to it.
        synchronized (sent) {
            for (URI u : sent) {
                if (u.getPath().equals("/api/scenic/list")) q.add(u.getQuery());
            }
        }
        return q;
    }

    // ---- jobs

    @Test
    public void recommendTabShowsHotAndNewestAndOpensWhatIsTapped() throws Exception {
        MainActivity main = launch();
        ListView hot = list(page(main, 0)), newest = list(page(main, 1));
        waitRows(hot, 5);
        waitRows(newest, 5);
        assertEquals("大皇宫", text(row(hot, 0), R.id.tv_scenic_name));
        assertEquals("泰国·曼谷", text(row(hot, 0), R.id.tv_scenic_address));
        assertEquals("清水寺", text(row(newest, 0), R.id.tv_scenic_name));
        // paging stops at the last page: a short page leaves no load-more footer
        assertEquals("", footer(hot));

        // the banner carousel heads only the hot page; a tap opens its page
        assertEquals(2, hot.getHeaderViewsCount());
        assertEquals(1, newest.getHeaderViewsCount());
        // Adapter position 1, the second header, holds the banner carousel on the hot list.
        View pager = hot.getAdapter().getView(1, null, hot).findViewById(R.id.viewPager);
        tap(pager);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("泰国寺庙语音导览上线", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/banner/1.html"));

        // a map area opens the map screen at its decoded centre, a floor-plan area the plan screen
        Intent map = click(main, hot, 0);
        assertEquals(MapNavigateActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(101, map.getIntExtra("scenic_id", 0));
        assertEquals(13.75, map.getDoubleExtra("center_lat", 0), 1e-6);
        assertEquals(100.4913, map.getDoubleExtra("center_lng", 0), 1e-6);
        Intent plan = click(main, hot, 1);
        assertEquals(PlaneNavigateActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(102, plan.getIntExtra("scenic_id", 0));

        // the row's audio button plays the intro through the audio service
        row(hot, 0).findViewById(R.id.player_item).performClick();
        // The audio start is read from the shadow application's queue of started services.
        Intent audio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ExplainAudioBean bean = (ExplainAudioBean) audio.getSerializableExtra("audioData");
        assertEquals(101, bean.getScenicId());
        assertEquals(1, bean.getType());

        // offline a pull to refresh only says so
        offline(true);
        pull(hot);
        assertEquals(main.getString(R.string.network_unusable), ShadowToast.getTextOfLatestToast());
        // The offline pull leaves the five rows in place.
        assertEquals(5, rows(hot));
    }

    @Test
    public void cacheIsShownFirstThenReplaced() throws Exception {
        ListView hot = list(page(launch(), 0));
        waitRows(hot, 5);
        // This is the first row's play count before anyone plays it, kept for comparison after the
        // refresh.
        final int played = Integer.parseInt(text(row(hot, 0), R.id.tv_play_num));

        // the next start offline shows the day's cache
        offline(true);
        MainActivity again = launch();
        final ListView cached = list(page(again, 0));
        assertEquals(5, rows(cached));
        assertEquals("大皇宫", text(row(cached, 0), R.id.tv_scenic_name));
        assertEquals(again.getString(R.string.network_unusable), ShadowToast.getTextOfLatestToast());

        // someone plays the area meanwhile; back online, a refresh replaces the cached rows
        new URL(APICommons.URL_AUDIO_COUNT_ADD + "?scenicId=101").openStream().close();
        offline(false);
        final int[] changed = {0};
        // Counts adapter change notices, so the test waits for the refresh to land rather than
        // reading the cached rows.
        cached.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        pull(cached);
        until(() -> changed[0] > 0);
        assertEquals(5, rows(cached));
        // The new count is one more than before, for example 12 becoming 13.
        assertEquals(String.valueOf(played + 1), text(row(cached, 0), R.id.tv_play_num));
        // the cached banner pages left the carousel: it holds the current page and its two neighbours
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewGroup) cached.getAdapter().getView(1, null, cached).findViewById(R.id.viewPager)).getChildCount());
    }

    @Test
    public void bannerRotatesUntilTheScreenCloses() throws Exception {
        // Built directly rather than through the launcher, so the controller can later pause, stop
        // and destroy it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ListView hot = list(page(screen.get(), 0));
        waitRows(hot, 5);
        ViewPager pager = (ViewPager) hot.getAdapter().getView(1, null, hot).findViewById(R.id.viewPager);
        int shown = pager.getCurrentItem();
        // Six seconds of main-looper time must move the carousel at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(shown, pager.getCurrentItem());
        screen.pause().stop().destroy();
        shown = pager.getCurrentItem();
        // After destroy, 11 seconds pass and the page must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void countryPageListsItsAreasAndTipsAndOpensDownloadAndSearch() throws Exception {
        MainActivity main = launch();
        ListView hot = list(page(main, 0));
        waitRows(hot, 5);
        SenicAndStategyActiviy country = countryPage(countryIntent(main, 0));
        // Fragment 0 of the country page lists its areas, and fragment 1 lists its tips.
        ListView areas = list(country.getSupportFragmentManager().getFragments().get(0));
        ListView tips = list(country.getSupportFragmentManager().getFragments().get(1));
        waitRows(areas, 3);
        waitRows(tips, 2);
        assertEquals("大皇宫", text(row(areas, 0), R.id.tv_scenic_name));
        assertEquals("双龙寺", text(row(areas, 2), R.id.tv_scenic_name));
        assertEquals("皇家建筑\n必游\n", TestSupport.screenText(row(areas, 0).findViewById(R.id.ll_tag)));
        assertEquals("曼谷三日游攻略", text(row(tips, 0), R.id.tv_stategy_title));

        country.findViewById(R.id.iv_download).performClick();
        Intent download = shadowOf(country).getNextStartedActivity();
        assertEquals("com.jalvino.smapp.view.navigate.DownloadDialogActivity", download.getComponent().getClassName());
        // The first country row opens country 1, and both the download and search intents carry
        // that id.
        assertEquals(1, download.getIntExtra("countryId", 0));
        country.findViewById(R.id.iv_search).performClick();
        Intent search = shadowOf(country).getNextStartedActivity();
        assertEquals("com.jalvino.smapp.view.discover.SearchActivity", search.getComponent().getClassName());
        assertEquals(1104, search.getIntExtra("type", 0));
        assertEquals(1, search.getIntExtra("country", 0));
        assertEquals("泰国", search.getStringExtra("country_name"));

        // the category filter goes with the country page's requests only, also after it was opened
        sent.clear();
        pull(hot);
        waitRows(hot, 5);
        until(() -> !sentScenicLists().isEmpty());
        // The first scenic list query after the hot pull carries cate=0, and the hot rows show no
        // tags.
        assertTrue(sentScenicLists().get(0), sentScenicLists().get(0).contains("cate=0"));
        assertEquals("", TestSupport.screenText(row(hot, 0).findViewById(R.id.ll_tag)));
        sent.clear();
        pull(areas);
        until(() -> !sentScenicLists().isEmpty());
        // The country page's refresh carries both its country id and cate=1.
        assertTrue(sentScenicLists().get(0), sentScenicLists().get(0).contains("country_id=1") && sentScenicLists().get(0).contains("cate=1"));
    }

    @Test
    public void tipsListPagesToTheEndAndOpensATip() throws Exception {
        MainActivity main = launch();
        Intent page = countryIntent(main, 1);
        SenicAndStategyActiviy japan = countryPage(page);
        final ListView tips = list(japan.getSupportFragmentManager().getFragments().get(1));
        // Ten rows plus a more footer mean the first page came back full.
        waitRows(tips, 10);
        assertEquals("查看更多\n", footer(tips));

        // a failed load-more gives the footer back
        down = true;
        // The footer view is built once and clicked twice through its first child.
        ViewGroup more = (ViewGroup) tips.getAdapter().getView(tips.getAdapter().getCount() - 1, null, tips);
        more.getChildAt(0).performClick();
        // With down set, the load fails to connect, the footer comes back and the rows stay at
        // ten.
        until(() -> footer(tips).equals("查看更多\n"));
        assertEquals(10, rows(tips));

        // the next page is the last: 11 tips and no more footer
        down = false;
        more.getChildAt(0).performClick();
        waitRows(tips, 11);
        assertEquals("", footer(tips));

        // both pages are kept for the next start
        down = true;
        SenicAndStategyActiviy again = countryPage(page);
        assertEquals(11, rows(list(again.getSupportFragmentManager().getFragments().get(1))));

        // Clicking the first tip starts WebActivity with type 5 and with the id and fav flag as
        // strings.
        Intent web = click(japan, tips, 0);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(5, web.getIntExtra("type", 0));
        assertEquals("3", web.getStringExtra("id"));
        assertEquals("0", web.getStringExtra("isfav"));
        assertTrue(web.getStringExtra("url").endsWith("/tips/3.html"));
    }
}
