/*
 * Tests the Discover tab's screens under Robolectric against the server TestSupport.startServer
 * brings up before each test. Each test starts at a Discover tile: tile builds a MainActivity,
 * switches to the tab, clicks a view and returns the started intent, and open checks that intent's
 * target before building the activity. Screens that return a choice are driven through pick or by
 * passing a result intent to receiveResult, since separately built activities do not hand results
 * to each other. Data arrives asynchronously, so assertions on loaded values wait first through
 * TestSupport.waitFor or waitText.
 */
package com.jalvino.smapp.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.db.DataBaseHelper;
import com.jalvino.smapp.db.TranslateEntity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.SenicAndStategyActiviy;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.discover.ActivityList;
import com.jalvino.smapp.view.discover.CountryList;
import com.jalvino.smapp.view.discover.LanguageList;
import com.jalvino.smapp.view.discover.MoneyActivity;
import com.jalvino.smapp.view.discover.SearchActivity;
import com.jalvino.smapp.view.discover.SearchCityActivity;
import com.jalvino.smapp.view.discover.TranslateActivity;
import com.jalvino.smapp.view.discover.WeatherActivity;
import com.jalvino.smapp.view.discover.WherePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab's jobs, each opened from its tile as a person reaches it, against the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() {
        // Started before every test so each screen's requests have a server to reach.
        TestSupport.startServer();
    }

    /** The intent the Discover tab's tile (or search bar) starts. */
    private static Intent tile(int id) {
        // A fresh MainActivity is built on every call, so each tile click starts from a newly
        // set-up activity rather than a shared one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discover).performClick();
        // Idling the main looper runs what the tab switch posted, so the tile views are in place
        // before one is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        // Only the started intent is returned; building the target activity is left to the caller.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checking the class name first makes a tile that starts the wrong screen fail here with a
        // clear mismatch, before any activity is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the text equals expected exactly, so values set by asynchronous answers are
     * compared only once they have arrived.
     */
    private static void waitText(final Activity a, final int id, final String expected) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, id).equals(expected);
            }
        });
    }

    /** Picks a row of a picker list and hands its result back to the caller, as the system does. */
    private static void pick(Activity caller, Activity picker, ListView list, int position) {
        // The click must finish the picker. The caller's pending request is then taken from its
        // queue, checked to name the picker's class, and answered with the picker's own result
        // code and intent.
        list.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(picker.getClass().getName(), request.getComponent().getClassName());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void discoverTilesOpenTheirScreens() {
        // ids and screens are parallel arrays: the tile at index i must start the activity at
        // index i.
        int[] ids = {R.id.rl_search, R.id.iv_activity_list, R.id.ll_weather, R.id.ll_translate, R.id.ll_money, R.id.tv_take_part_in};
        Class<?>[] screens = {SearchActivity.class, ActivityList.class, WeatherActivity.class, TranslateActivity.class,
                MoneyActivity.class, WherePlayActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), tile(ids[i]).getComponent().getClassName());
        }
    }

    @Test
    public void activityListPagesAndOpensWebPage() throws Exception {
        final ActivityList list = open(ActivityList.class, tile(R.id.iv_activity_list));
        final ListView lv = (ListView) list.findViewById(R.id.lv_ptr);
        // The ListView's adapter wraps the data adapter with header and footer rows, so row counts
        // come from the wrapped adapter and the footer sits at the last position.
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows is one full first page.
                return adapter.getWrappedAdapter().getCount() == 10;
            }
        });
        // a full page switches load-more on: the footer offers the next page
        final TextView more = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, lv)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        // when the host's network fails, the footer says so and offers the page again
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            more.performClick();
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getString(R.string.network_unusable).equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            // Restoring the earlier selector in finally lets later requests, and later tests,
            // reach the server again.
            ProxySelector.setDefault(before);
        }
        // After the failure the footer reads 查看更多 again, offering the same page once more.
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Eleven rows means the retry added one row, fewer than the ten of a full page.
                return adapter.getWrappedAdapter().getCount() == 11;
            }
        });
        // the short second page ends paging
        assertEquals(View.GONE, more.getVisibility());
        // ListView positions count header rows too; the row opened here is the one titled 泼水节打卡活动,
        // carrying its title, page URL and image URL.
        lv.performItemClick(null, 1, 1);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("泼水节打卡活动", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/tips/5.html"));
        assertNotNull(web.getStringExtra("image_url"));
    }

    @Test
    public void weatherForDefaultCityThenPickedCity() throws Exception {
        final WeatherActivity weather = open(WeatherActivity.class, tile(R.id.ll_weather));
        // The other labels are read only after the temperature shows, once the default city's
        // answer has been applied.
        waitText(weather, R.id.tv_temperature, "31°");
        assertEquals("广州", text(weather, R.id.tv_city_name));
        assertEquals("多云31° ～ 25°", text(weather, R.id.tv_weather));
        assertEquals("29°/24°", text(weather, R.id.tv_tomorrow_wea));
        assertEquals("32°/26°", text(weather, R.id.tv_af_tomorrow_wea));
        // the three days' icons are fetched and shown
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : new int[]{R.id.iv_weather_bg, R.id.iv_tomorrow, R.id.iv_af_tomorrow}) {
                    Drawable icon = ((ImageView) weather.findViewById(id)).getDrawable();
                    // A missing drawable counts as still loading. A resource drawable counts as
                    // not yet loaded when it is the loading or failed placeholder. Any other
                    // drawable, such as a decoded fetched image, counts as loaded.
                    int res = icon == null ? R.mipmap.square_loading : shadowOf(icon).getCreatedFromResId();
                    if (res == R.mipmap.square_loading || res == R.mipmap.square_loading_failed) {
                        return false;
                    }
                }
                return true;
            }
        });

        weather.findViewById(R.id.ll_city_name).performClick();
        // peek leaves the request queued, so the later getNextStartedActivityForResult calls can
        // still take it when a result is returned.
        final SearchCityActivity search = open(SearchCityActivity.class, shadowOf(weather).peekNextStartedActivityForResult().intent);
        final ViewPager pager = (ViewPager) search.findViewById(R.id.viewPager);
        // The two lists are fetched inside the poll because their views exist only once the pager
        // has created the fragments. Index 0 is the domestic list and index 1 the abroad list.
        final ExpandableListView[] lists = new ExpandableListView[2];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 2; i++) {
                    lists[i] = (ExpandableListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
                }
                return lists[1] != null && lists[1].getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // domestic: G 广州; abroad grouped by pinyin initial: D 东京, J 京都, M 曼谷, Q 清迈
        assertEquals("G", lists[0].getExpandableListAdapter().getGroup(0));
        assertEquals(4, lists[1].getExpandableListAdapter().getGroupCount());
        // search by key keeps only the matching city
        AutoCompleteTextView key = (AutoCompleteTextView) search.findViewById(R.id.autotext);
        // Typing tokyo and sending the editor action runs the search, which is awaited through the
        // abroad list shrinking to one group.
        key.setText("tokyo");
        key.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lists[1].getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        assertEquals(0, lists[0].getExpandableListAdapter().getGroupCount());
        assertEquals("D", lists[1].getExpandableListAdapter().getGroup(0));
        // With group D expanded, flat position 1 is its first child, the row for 东京. The click
        // must finish the search screen with that city in its result.
        lists[1].performItemClick(lists[1].getChildAt(1), 1, 0);
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("东京", picked.getStringExtra("city"));
        // The result goes back by hand with RESULT_OK, answering the request the earlier peek left
        // queued.
        shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        waitText(weather, R.id.tv_city_name, "东京");
        // The spelling comes from the picked result and is shown beside the city name.
        assertEquals("dongjing", text(weather, R.id.tv_spell));
        // a city the server has today's weather only for
        weather.findViewById(R.id.ll_city_name).performClick();
        // The earlier result is copied with city, citySpell and cityEn set to 京都's values and
        // returned without building a picker.
        shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent(picked).putExtra("city", "京都").putExtra("citySpell", "jingdu").putExtra("cityEn", "Kyoto"));
        waitText(weather, R.id.tv_temperature, "20°");
        // Tomorrow's label falls back to 暂无天气数据 when the server has only today's weather.
        assertEquals("暂无天气数据", text(weather, R.id.tv_tomorrow_wea));
    }

    @Test
    public void moneyConvertsSwapsAndPicksCurrency() throws Exception {
        final MoneyActivity money = open(MoneyActivity.class, tile(R.id.ll_money));
        waitText(money, R.id.tv_rate, "汇率为： 5.3700");
        // onCreate and onResume both ask for the rate; let the second answer land before the swap
        final long settled = System.currentTimeMillis() + 1000;
        // The condition here is only the clock, so this poll is a one-second pause.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });
        EditText amount = (EditText) money.findViewById(R.id.editText);
        amount.setText("100");
        // 100 at rate 5.3700 gives 537.00, shown with two decimals.
        assertEquals("537.00", text(money, R.id.tv_to_num));
        // swap: THB -> CNY
        money.findViewById(R.id.iv_exchange).performClick();
        // The swap makes THB the source, and the new rate 0.1862 is awaited from the screen. 537 ×
        // 0.1862 = 99.9894, shown as 99.99.
        waitText(money, R.id.tv_rate, "汇率为： 0.1862");
        assertEquals("泰铢 THB", text(money, R.id.tv_from));
        amount.setText("537");
        assertEquals("99.99", text(money, R.id.tv_to_num));
        // the target picked in the currency list reaches the converter: Korea's won
        money.findViewById(R.id.ll_line2).performClick();
        Intent request = shadowOf(money).peekNextStartedActivityForResult().intent;
        // type 2 marks the request as choosing the target currency.
        assertEquals(2, request.getIntExtra("type", 0));
        CountryList picker = open(CountryList.class, request);
        // Row 9 of the country list is the entry whose currency is KRW.
        pick(money, picker, (ListView) picker.findViewById(R.id.lv_language_list), 9);
        waitText(money, R.id.tv_to, "韩元 KRW");
        assertEquals("汇率为： 32.7002", text(money, R.id.tv_rate));
        amount.setText("10");
        // 10 × 32.7002 = 327.002, shown as 327.00.
        assertEquals("327.00", text(money, R.id.tv_to_num));
    }

    @Test
    public void moneyRefusesEmptyAmount() throws Exception {
        final MoneyActivity money = open(MoneyActivity.class, tile(R.id.ll_money));
        waitText(money, R.id.tv_rate, "汇率为： 5.3700");
        EditText amount = (EditText) money.findViewById(R.id.editText);
        amount.setText("2");
        // 2 × 5.3700 = 10.74, showing conversion is live before the blank inputs are tried.
        assertEquals("10.74", text(money, R.id.tv_to_num));
        // Empty text, spaces only and a lone dot must each set the result to 0.00 instead of
        // keeping the last value.
        for (String s : new String[]{"", "  ", "."}) {
            amount.setText(s);
            assertEquals("0.00", text(money, R.id.tv_to_num));
        }
    }

    @Test
    public void translateThroughPickedLanguageAndKeepsEachOnce() throws Exception {
        final TranslateActivity translate = open(TranslateActivity.class, tile(R.id.ll_translate));
        translate.findViewById(R.id.tv_to_language).performClick();
        LanguageList languages = open(LanguageList.class, shadowOf(translate).peekNextStartedActivityForResult().intent);
        // Row 9 of the language list is 泰语, which becomes the target language.
        pick(translate, languages, (ListView) languages.findViewById(R.id.lv_language_list), 9);
        assertEquals("泰语", text(translate, R.id.tv_to_language));

        // Rows stored before this test are counted, so the check below does not depend on what
        // earlier tests left in the database.
        List<TranslateEntity> before = DataBaseHelper.getHelper(translate).getDao(TranslateEntity.class).queryForAll();
        EditText origin = (EditText) translate.findViewById(R.id.et_origin);
        origin.setText("  ");
        translate.findViewById(R.id.tv_translate).performClick();
        // A blank source text is refused with a toast before any request is sent.
        assertEquals(translate.getString(R.string.please_enter_translate_text), ShadowToast.getTextOfLatestToast());
        origin.setText("你好");
        translate.findViewById(R.id.tv_translate).performClick();
        waitText(translate, R.id.tv_trans_result, "สวัสดี");
        List<TranslateEntity> after = DataBaseHelper.getHelper(translate).getDao(TranslateEntity.class).queryForAll();
        // Exactly one row is added for the one successful translation. It is stored with type
        // zh-th for the source and target pair.
        assertEquals(before.size() + 1, after.size());
        TranslateEntity kept = after.get(after.size() - 1);
        assertEquals("你好", kept.originText);
        assertEquals("สวัสดี", kept.transText);
        assertEquals("zh-th", kept.type);
        // the newest translation heads the list on the screen
        ListView history = (ListView) translate.findViewById(R.id.lv_translate);
        // The history on screen lists every stored row, with the newest at position 0.
        assertEquals(after.size(), history.getAdapter().getCount());
        assertEquals("你好", ((TranslateEntity) history.getAdapter().getItem(0)).originText);
    }

    @Test
    public void wherePlayShowsOpenCountriesAndPostsWish() throws Exception {
        final WherePlayActivity where = open(WherePlayActivity.class, tile(R.id.tv_take_part_in));
        final ViewGroup chips = (ViewGroup) where.findViewById(R.id.flowLaout);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two chips are the countries the server reports as open.
                return chips.getChildCount() == 2;
            }
        });
        assertEquals("泰国", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        Intent country = shadowOf(where).getNextStartedActivity();
        assertEquals(SenicAndStategyActiviy.class.getName(), country.getComponent().getClassName());
        // The first chip opens the country screen with area_mode_country set to 1.
        assertEquals(1, country.getIntExtra("area_mode_country", 0));

        Dialog dialog = chooseCountries(where, "韩国", "新加坡");
        // 泰国, shown as a chip, and 日本 must not be tickable in the wish dialog.
        assertFalse(box(dialog, "泰国").isClickable());
        assertFalse(box(dialog, "日本").isClickable());
        // Confirming writes the picks into the wish text after 我想要去: , joined with 、.
        assertEquals("我想要去: 韩国、新加坡", text(where, R.id.et_input_suggest));
        where.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the server accepts the wish, and the success toast is the
        // latest shown.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return where.isFinishing();
            }
        });
        assertEquals(where.getString(R.string.submit_success_we_will_hurry_up), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wherePlayDialogWorksWithoutOpenCountriesAndRefusesEmptyWish() throws Exception {
        Intent intent = tile(R.id.tv_take_part_in);
        String port = System.getProperty("http.proxyPort");
        // The screen's requests are sent to proxy port 1 while it opens, so its area request
        // fails. The old port is put back in finally.
        System.setProperty("http.proxyPort", "1");
        final WherePlayActivity where;
        try {
            where = open(WherePlayActivity.class, intent);
            // the area request fails; the wish dialog is still built
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    where.findViewById(R.id.tv_choose_city).performClick();
                    // The click is repeated on each poll until a showing dialog with its confirm
                    // button is present.
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing() && d.findViewById(R.id.tv_enter) != null;
                }
            });
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        where.findViewById(R.id.tv_submit).performClick();
        // An empty wish is refused with a toast and the screen stays open.
        assertEquals(where.getString(R.string.please_enter_stategy_content), ShadowToast.getTextOfLatestToast());
        assertFalse(where.isFinishing());
        // With no open countries loaded, 泰国 can be ticked here.
        chooseCountries(where, "泰国");
        assertEquals("我想要去: 泰国", text(where, R.id.et_input_suggest));
    }

    /**
     * Opens the wish dialog, ticks each named box in order, checks that the confirm label counts
     * them as 确定 (n), then confirms. The dialog is returned so callers can inspect its boxes
     * afterwards.
     */
    private static Dialog chooseCountries(WherePlayActivity where, String... names) {
        where.findViewById(R.id.tv_choose_city).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (String name : names) {
            box(dialog, name).performClick();
        }
        assertEquals("确定 (" + names.length + ")", ((TextView) dialog.findViewById(R.id.tv_enter)).getText().toString());
        dialog.findViewById(R.id.tv_enter).performClick();
        return dialog;
    }

    /**
     * Searches the fl_asian, fl_africa and fl_europe groups in that order and returns the first
     * CheckBox whose text equals name. If none matches, the test fails with an AssertionError.
     */
    private static CheckBox box(Dialog dialog, String name) {
        for (int id : new int[]{R.id.fl_asian, R.id.fl_africa, R.id.fl_europe}) {
            ViewGroup group = (ViewGroup) dialog.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (((CheckBox) group.getChildAt(i)).getText().toString().equals(name)) {
                    return (CheckBox) group.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no box " + name);
    }
}
