/*
 * Robolectric tests that drive the search screen, a search opened from a country page, and a
 * travel tip's web page against the stub API server that setUp starts before each test. Each test
 * moves through real screens: a click records the intent it starts on the activity's shadow, and
 * the next screen is built from exactly that intent with Robolectric.buildActivity. Server replies
 * arrive asynchronously, so `until` polls a condition until views are filled. The helpers chips,
 * tab and count read the search screen's chip rows and result lists, and register signs a new
 * member up with the code the stub server issued.
 */
package com.jalvino.smapp.recommend;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.ScenicCommentActivity;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.discover.SearchActivity;
import com.jalvino.smapp.view.discover.SearchScenicListFragment;
import com.jalvino.smapp.view.discover.SenicAndStategyFragment;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.jalvino.smapp.view.mine.PhoneSignInActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static com.jalvino.smapp.recommend.RecommendTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, and a travel tip's page (collect, comments, share), against the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndWebTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // the app keeps its preferences in statics that outlive a test's application: start logged out
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        // An empty history here is why the first search's history row later reads just "曼谷".
        SharedPreferencesUtil.saveSearchHistory("");
    }

    /**
     * Joins every text under a chip row into one line, with line breaks turned into spaces, so
     * four city chips read as "曼谷 清迈 东京 京都" and a row in a different order fails the equality
     * check.
     */
    static String chips(View flow) {
        return TestSupport.screenText(flow).replace('\n', ' ').trim();
    }

    /**
     * The results fragment holds one child fragment per tab: scenics true picks the
     * SearchScenicListFragment, false picks any other child. Only a child whose view already
     * exists counts, and that root view is taken to be the ListView. Returns null while no
     * matching child has a view, for example just after a recreate.
     */
    static ListView tab(SearchActivity s, boolean scenics) {
        SenicAndStategyFragment results = (SenicAndStategyFragment) s.getSupportFragmentManager().findFragmentById(R.id.senic_and_stategy);
        for (Fragment f : results.getChildFragmentManager().getFragments()) {
            if ((f instanceof SearchScenicListFragment) == scenics && f.getView() != null) {
                return (ListView) f.getView();
            }
        }
        return null;
    }

    static int count(SearchActivity s, boolean scenics) {
        ListView lv = tab(s, scenics);
        // -1 stands for "not there yet" (no list or no adapter), so a condition such as count(s,
        // true) == 2 keeps polling instead of throwing a NullPointerException.
        return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    @Test
    public void searchShowsTagsHintsResultsAndHistory() throws Exception {
        MainActivity main = RecommendTest.launch();
        main.findViewById(R.id.tab_discover).performClick();
        final Fragment discover = main.getSupportFragmentManager().findFragmentByTag(MainActivity.DISCOVER_FRAG_TAG);
        // The discover fragment's view exists only once its transaction has run after the tab
        // click, so the test waits for it before clicking the search bar.
        until(() -> discover.getView() != null);
        discover.getView().findViewById(R.id.rl_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        final View hot = s.findViewById(R.id.fl_hot_city), cities = s.findViewById(R.id.fl_have_city);
        final View history = s.findViewById(R.id.fl_searched);
        // The city chips come from the server, so the test waits for them before reading both
        // rows.
        until(() -> chips(cities).length() > 0);
        assertEquals("大皇宫 卧佛寺 浅草寺 双龙寺", chips(hot));
        assertEquals("曼谷 清迈 东京 京都", chips(cities));

        // a hot area opens its map at the area's centre
        ((ViewGroup) hot).getChildAt(0).performClick();
        Intent map = shadowOf(s).getNextStartedActivity();
        assertEquals(MapNavigateActivity.class.getName(), map.getComponent().getClassName());
        // Scenic id 101 and the centre 13.75, 100.4913 are the stub server's values for the first
        // hot area, 大皇宫.
        assertEquals(101, map.getIntExtra("scenic_id", 0));
        assertEquals(13.75, map.getDoubleExtra("center_lat", 0), 1e-6);
        assertEquals(100.4913, map.getDoubleExtra("center_lng", 0), 1e-6);

        // typing offers hints; a hint runs the search of areas and tips
        final AutoCompleteTextView box = (AutoCompleteTextView) s.findViewById(R.id.autotext);
        box.setText("曼");
        until(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        assertEquals("曼谷", box.getAdapter().getItem(0));
        // The hint's row view is clicked as a user would tap it; that one tap runs both searches,
        // and the wait below expects 2 areas and 1 tip for 曼谷.
        box.getAdapter().getView(0, null, (ViewGroup) box.getParent()).performClick();
        until(() -> count(s, true) == 2 && count(s, false) == 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_search_result).getVisibility());
        assertEquals("大皇宫", TestSupport.screenText(tab(s, true).getAdapter().getView(0, null, tab(s, true))).split("\n")[0]);
        assertEquals("曼谷", chips(history));

        // back closes the results; a city chip searches again and history keeps both
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, s.findViewById(R.id.rl_search_result).getVisibility());
        ((ViewGroup) cities).getChildAt(2).performClick();
        until(() -> count(s, true) == 1 && count(s, false) == 2);
        assertEquals("曼谷 东京", chips(history));

        ListView areas = tab(s, true), tips = tab(s, false);
        // Position 0 of the 东京 areas is scenic 104, whose map opens at latitude 35.7148.
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
        map = shadowOf(s).getNextStartedActivity();
        assertEquals(MapNavigateActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(104, map.getIntExtra("scenic_id", 0));
        assertEquals(35.7148, map.getDoubleExtra("center_lat", 0), 1e-6);
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A tip opens WebActivity with type 5 and its id as a string; the same type 5 reappears
        // for a tip's comments in the last test.
        assertEquals(5, web.getIntExtra("type", 0));
        assertEquals("3", web.getStringExtra("id"));

        // history is kept for the next search, until cleared
        SearchActivity next = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals("曼谷 东京", chips(next.findViewById(R.id.fl_searched)));
        next.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.ll_search_history).getVisibility());
        // Clearing is stored as well: yet another new instance still hides the history block.
        SearchActivity cleared = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals(View.GONE, cleared.findViewById(R.id.ll_search_history).getVisibility());

        // after a restart (a rotation) a search fills the restored result pages
        ActivityController<SearchActivity> turned = Robolectric.buildActivity(SearchActivity.class, open).setup();
        until(() -> chips(turned.get().findViewById(R.id.fl_have_city)).length() > 0);
        ((ViewGroup) turned.get().findViewById(R.id.fl_have_city)).getChildAt(2).performClick();
        until(() -> count(turned.get(), true) == 1);
        // recreate rebuilds the activity and its fragments as a rotation would; turned.get() then
        // returns the new instance, and tab() must find the restored child fragments.
        turned.recreate();
        until(() -> chips(turned.get().findViewById(R.id.fl_have_city)).length() > 0);
        ((ViewGroup) turned.get().findViewById(R.id.fl_have_city)).getChildAt(0).performClick();
        until(() -> count(turned.get(), true) == 2);
    }

    @Test
    public void countrySearchNamesTheCountry() throws Exception {
        MainActivity main = RecommendTest.launch();
        // Opens the page of the first country (index 0) with RecommendTest's helpers; its search
        // icon starts the search with that country's extras.
        SenicAndStategyActiviy country = RecommendTest.countryPage(RecommendTest.countryIntent(main, 0));
        country.findViewById(R.id.iv_search).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(country).getNextStartedActivity()).setup().get();
        final View cities = s.findViewById(R.id.fl_hot_city);
        until(() -> chips(cities).length() > 0);
        // A search started from a country page titles the city row after that country and lists
        // only its cities: 2 of the 4 that the general search shows.
        assertEquals("泰国已开通城市", ((TextView) s.findViewById(R.id.tv_title2)).getText().toString());
        assertEquals("曼谷 清迈", chips(cities));
    }

    /** Registers a new member through the login screen's own way there, which logs them in. */
    static void register(LoginActivity login) throws Exception {
        login.findViewById(R.id.tv_register).performClick();
        PhoneSignInActivity sign = Robolectric.buildActivity(PhoneSignInActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // "139" plus the first 8 digits of nanoTime gives an 11-digit number that changes from run
        // to run, so the stub server sees a new member.
        final String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        ((EditText) sign.findViewById(R.id.et_phone_number)).setText(phone);
        sign.findViewById(R.id.tv_get_auth_code).performClick();
        // The stub server records the code it would have texted; ApiServer.code is null until the
        // code request has reached it.
        until(() -> ApiServer.code(phone) != null);
        ((EditText) sign.findViewById(R.id.et_auth_code)).setText(ApiServer.code(phone));
        ((EditText) sign.findViewById(R.id.et_password)).setText("abc123");
        sign.findViewById(R.id.tv_sign_up).performClick();
        // Sign-up counts as done once EncryptionManager returns a non-empty access token for the
        // application, which then stands for the logged-in member.
        until(() -> !EncryptionManager.getAccessToken(RuntimeEnvironment.getApplication()).isEmpty());
    }

    static void waitToast(final String text) throws Exception {
        // Only the latest toast is compared, and only for exact text, so an earlier toast with
        // other text never satisfies the wait.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tipPageLoadsSharesCollectsAndTakesComments() throws Exception {
        MainActivity main = RecommendTest.launch();
        SenicAndStategyActiviy country = RecommendTest.countryPage(RecommendTest.countryIntent(main, 0));
        // The country page's second fragment holds the tips list; two rows are awaited before row
        // 0 is tapped.
        ListView tips = RecommendTest.list(country.getSupportFragmentManager().getFragments().get(1));
        RecommendTest.waitRows(tips, 2);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, RecommendTest.click(country, tips, 0)).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView);
        // A tip's page is loaded from the tip's static HTML, here tip 1.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/tips/1.html"));

        web.findViewById(R.id.iv_share).performClick();
        assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent().startsWith("大皇宫、卧佛寺一路玩过去"));

        // collecting asks for a login first
        ImageView collect = (ImageView) web.findViewById(R.id.iv_collect);
        collect.performClick();
        // setUp left the user logged out, so collecting shows this toast and starts the login
        // screen instead.
        assertEquals(web.getString(R.string.collect_must_be_login), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The web screen is not rebuilt after registering; the next collect click must already
        // pick up the new login.
        register(Robolectric.buildActivity(LoginActivity.class, login).setup().get());

        // The first click collects and the second cancels, and the icon's resource flips between
        // icon_collected and icon_collect_green.
        collect.performClick();
        waitToast(web.getString(R.string.collect_success));
        assertEquals(R.mipmap.icon_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        waitToast(web.getString(R.string.cancel_collect_success));
        assertEquals(R.mipmap.icon_collect_green, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // the comment bar opens the tip's comments, where a member adds one
        web.findViewById(R.id.ll_comment).performClick();
        Intent open = shadowOf(web).getNextStartedActivity();
        // The comments screen gets the tip's id under the key scenicId, with the tip type 5.
        assertEquals("1", open.getStringExtra("scenicId"));
        assertEquals(5, open.getIntExtra("type", 0));
        ScenicCommentActivity comments = Robolectric.buildActivity(ScenicCommentActivity.class, open).setup().get();
        final ListView lv = (ListView) comments.findViewById(R.id.lv_scenic_comment);
        // The nanoTime suffix makes the text unique, so the wait can only match the comment sent
        // in this run.
        final String text = "路线很实用 " + System.nanoTime();
        ((EditText) comments.findViewById(R.id.et_comment)).setText(text);
        comments.findViewById(R.id.tv_send).performClick();
        // The new comment is expected as the first row once the list reloads.
        until(() -> lv.getAdapter().getCount() > 0 && TestSupport.screenText(lv.getAdapter().getView(0, null, lv)).contains(text));
        assertEquals(comments.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
    }
}
