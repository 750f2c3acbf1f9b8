/*
 * Tests the Mine tab's favourites and my-comments screens under Robolectric against the server
 * TestSupport.startServer brings up before each test. Each test registers a new member through
 * MineSupport and creates its data through the app's own paths: CollectManager for favourites and
 * the comment screen for comments. It then opens the list from the Mine tab and waits for it to
 * fill. Network faults come from swapping the default ProxySelector, either to cut one kind of
 * request or to delay one, and the earlier selector is restored in finally.
 */
package com.jalvino.smapp.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.CollectManager;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.ScenicCommentActivity;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.mine.MyCollectActivity;
import com.jalvino.smapp.view.mine.MyCommentActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Counts successful add-favourite callbacks for this test instance; collect waits for it to
     * pass the value it had on entry.
     */
    private final int[] added = {0};

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private void collect(int favId, int type) throws Exception {
        // A bare Activity only serves as the context CollectManager needs.
        CollectManager manager = new CollectManager(Robolectric.buildActivity(Activity.class).setup().get());
        int before = added[0];
        manager.setOnCollectFinish(new CollectManager.OnCollectFinish() {
            public void addcollectSuccess(BaseResponseBean b) { added[0]++; }
            public void addcollectFailed() { }
            public void cancelcollectSuccess(BaseResponseBean b) { }
            public void cancelcollectFailed() { }
        });
        manager.addCollect(favId, type);
        waitFor(() -> added[0] > before);
    }

    private static MyCollectActivity openCollect() throws Exception {
        MyCollectActivity a = fromMineTab(R.id.ll_my_collect, MyCollectActivity.class);
        // Either the pager gets an adapter or the empty view shows; idling afterwards lets the
        // pages lay out before they are read.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.vp)).getAdapter() != null || a.findViewById(R.id.rl_nothing).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ListView page(Activity a, int i) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        // Selecting the page and idling makes the pager create that fragment, whose view is the
        // ListView returned.
        vp.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((Fragment) vp.getAdapter().instantiateItem(vp, i)).getView();
    }

    /** Posts each text as a comment on 大皇宫 through the comment screen. */
    private static void comment(String... texts) throws Exception {
        for (String text : texts) {
            ScenicCommentActivity c = Robolectric.buildActivity(ScenicCommentActivity.class,
                    new Intent().putExtra("scenicId", "101").putExtra("type", 1)).setup().get();
            type(c, R.id.et_comment, text);
            c.findViewById(R.id.tv_send).performClick();
            waitToast(c.getString(R.string.comment_success));
            // Resetting toasts keeps the next post's waitToast from matching this post's success
            // message.
            ShadowToast.reset();
        }
    }

    /** My comments opened from the Mine tab, once it lists n rows. */
    private static ListView myComments(int n) throws Exception {
        MyCommentActivity mine = fromMineTab(R.id.ll_my_comment, MyCommentActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.sm_listview);
        waitFor(() -> list.getAdapter().getCount() == n);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Favourites: scenic and tip tabs, rows open their screens; another member has none; one failed list leaves the other shown. */
    @Test
    public void favouritesPerMember() throws Exception {
        LoginAccountInfo first = register(newPhone(), "abc123");
        // Favourite 101 is the scenic 大皇宫 and favourite 1 is the tip 曼谷三日游攻略, as the assertions
        // below check.
        collect(101, CollectManager.SCENIC);
        collect(1, CollectManager.STATEGY);
        MyCollectActivity collect = openCollect();
        TabLayout tabs = (TabLayout) collect.findViewById(R.id.table_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(collect.getString(R.string.tab_indicator_scenic), tabs.getTabAt(0).getText().toString());
        ListView scenics = page(collect, 0);
        assertEquals(1, scenics.getAdapter().getCount());
        assertTrue(TestSupport.screenText(scenics).contains("大皇宫"));
        scenics.performItemClick(scenics.getChildAt(0), 0, 0);
        open(collect, MapNavigateActivity.class);
        ListView tips = page(collect, 1);
        assertEquals(1, tips.getAdapter().getCount());
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        Intent web = shadowOf(collect).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("曼谷三日游攻略", web.getStringExtra("title"));
        // a restart (a rotation) loads both lists again
        ActivityController<MyCollectActivity> turned = Robolectric.buildActivity(MyCollectActivity.class,
                collect.getIntent()).setup();
        waitFor(() -> ((ViewPager) turned.get().findViewById(R.id.vp)).getAdapter() != null);
        // recreate rebuilds the activity, so the second wait is on the new instance's pager.
        turned.recreate();
        waitFor(() -> ((ViewPager) turned.get().findViewById(R.id.vp)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page(turned.get(), 0).getAdapter().getCount());

        // A second, fresh member has no favourites: the empty view shows and the results layout
        // does not.
        register(newPhone(), "abc123");
        collect = openCollect();
        assertTrue(collect.findViewById(R.id.rl_nothing).isShown());
        assertFalse(collect.findViewById(R.id.ll_result).isShown());

        // the host's network fails for the tips list only
        SharedPreferencesUtil.setUserInfo(first);
        ProxySelector before = ProxySelector.getDefault();
        // Requests other than the one cut go through a proxy at the port named by http.proxyPort
        // and reach the server as before. favorite/list with type=5, the tips list, goes to port 1
        // and fails.
        Proxy server = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")));
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1));
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // String.valueOf turns a null query into the text null, so a URI without a query
                // is never cut.
                boolean cut = uri.getPath().endsWith("/favorite/list") && String.valueOf(uri.getQuery()).contains("type=5");
                return Collections.singletonList(cut ? dead : server);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            collect = openCollect();
        } finally {
            ProxySelector.setDefault(before);
        }
        // The results layout still shows, holding the scenic list that loaded.
        assertTrue(collect.findViewById(R.id.ll_result).isShown());
        assertEquals(1, page(collect, 0).getAdapter().getCount());
    }

    /** My comments: the member's own comments; swiping a row and tapping 删除 deletes it on the server. */
    @Test
    public void myCommentsListAndSwipeDelete() throws Exception {
        LoginAccountInfo me = register(newPhone(), "abc123");
        MyCommentActivity empty = fromMineTab(R.id.ll_my_comment, MyCommentActivity.class);
        waitFor(() -> empty.findViewById(R.id.rl_nothing).isShown());
        comment("宫殿很壮观", "人有点多");

        ListView list = myComments(2);
        String shown = TestSupport.screenText(list);
        assertTrue(shown, shown.contains("人有点多") && shown.contains("来自：大皇宫") && shown.contains(me.nickName));

        View row = list.getChildAt(0);
        // The swipe starts at 90% of the row's width, at its vertical middle. For a 1000-pixel row
        // the x values are 900, 870, 225 and 225, with events 50 ms apart.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {x, x - 30, x / 4, x / 4};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0));
        }
        // Half a second of looper time lets the row's scroll settle before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The delete button is the first child of the row's second child, the menu the swipe
        // reveals by scrolling the row.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertTrue(row.getScrollX() > 0 && delete.isShown());
        delete.performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);

        assertTrue(TestSupport.screenText(myComments(1)).contains("宫殿很壮观"));
    }

    /** Two rows deleted before the first reply: each reply removes its own row. */
    @Test
    public void twoQuickDeletesRemoveTheirOwnRows() throws Exception {
        register(newPhone(), "abc123");
        comment("第一条", "第二条", "第三条");
        ListView list = myComments(3);
        // Rows are newest first, so child 0 holds 第三条 and child 1 holds 第二条.
        assertTrue(TestSupport.screenText(list.getChildAt(0)).contains("第三条"));
        // the second request goes out a little later, so the first reply comes back first
        ProxySelector before = ProxySelector.getDefault();
        final int[] deletes = {0};
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // select runs on the thread opening the connection. Sleeping on the second delete
                // therefore holds that request back 500 ms while the first goes ahead; every other
                // URI goes to the earlier selector unchanged.
                if (uri.getPath().endsWith("/comment/delete/v2") && ++deletes[0] == 2) {
                    SystemClock.sleep(500);
                }
                return before.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            // Delete is clicked on two rows without swiping, the second before the first reply has
            // returned.
            for (int i = 0; i < 2; i++) {
                ((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getChildAt(0).performClick();
            }
            waitFor(() -> list.getAdapter().getCount() == 1);
        } finally {
            ProxySelector.setDefault(before);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only 第一条 remains, so each reply removed the row it was sent for, not whatever row had
        // shifted into that position.
        assertTrue(TestSupport.screenText(list).contains("第一条"));
    }
}
