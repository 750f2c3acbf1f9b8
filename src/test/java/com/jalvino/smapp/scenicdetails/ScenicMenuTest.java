/*
 * Robolectric tests that drive the scenic detail screens against the stub API server started
 * before each test: opening photos from the grid into the pager, the more menu's intro, comments,
 * practical info and download actions, and the share sheet's favourite, share, copy-link and
 * error-report actions. The helpers next, waitText, waitToast, phone and register are shared here,
 * and open, nextPlayed, network and rowIntent come from ScenicMapTest. Login state lives in
 * SharedPreferencesUtil, so the favourite and comment checks only pass because setUp leaves it
 * logged out and register stores a member mid-test.
 */
package com.jalvino.smapp.scenicdetails;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.download.DownloadService;
import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.utils.CollectManager;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.AskWayActivity;
import com.jalvino.smapp.view.PlayActivity;
import com.jalvino.smapp.view.PlayNavigateActivity;
import com.jalvino.smapp.view.ScenicCommentActivity;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.jalvino.smapp.view.mine.PhoneSignInActivity;
import com.jalvino.smapp.view.scenicdetails.ErrorMessageActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PhotoDetailActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.ScenicPhotoActivity;
import com.jalvino.smapp.widget.customdialog.CustomAlertDialog;
import com.jalvino.smapp.widget.customdialog.DownloadDialog;
import com.jalvino.smapp.widget.customdialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

import static com.jalvino.smapp.scenicdetails.ScenicMapTest.nextPlayed;
import static com.jalvino.smapp.scenicdetails.ScenicMapTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scenic screen's photos, its menu, and its share sheet with the favourite. */
@RunWith(RobolectricTestRunner.class)
public class ScenicMenuTest {

    @Before
    public void setUp() {
        // Each test needs the stub server, since every screen here loads its data from it.
        TestSupport.startServer();
        // Overwrites any member left by an earlier test with a fresh LoginAccountInfo; the
        // favourite test expects this to count as logged out.
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
    }

    /** The screen cls that from started last, set up. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the queued intent, so each call checks a different
        // launch, and a null here fails before any assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras to the new screen, and setup runs
        // create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void waitText(final View view, final String text) throws Exception {
        // Polls until the visible text under view contains text, which covers screens that fill in
        // after an asynchronous server reply.
        TestSupport.waitFor(() -> TestSupport.screenText(view).contains(text));
    }

    static void waitToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String phone() {
        // Yields an 11-digit number: nanoTime 123456789012 gives 123456789012 % 100000000 =
        // 56789012, formatted as 13756789012. A different value per call lets repeated
        // registrations avoid an existing member.
        return String.format("137%08d", System.nanoTime() % 100000000);
    }

    /** A new member through the app's register screen, left logged in. */
    static void register(String phone) throws Exception {
        // Signs up through the real register screen rather than writing user info directly, so the
        // stored member comes from the server's reply.
        PhoneSignInActivity a = Robolectric.buildActivity(PhoneSignInActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_number)).setText(phone);
        a.findViewById(R.id.tv_get_auth_code).performClick();
        // The auth code is read from the stub server only after the send toast shows the request
        // was answered.
        waitToast("验证码已发送");
        ((EditText) a.findViewById(R.id.et_auth_code)).setText(ApiServer.code(phone));
        ((EditText) a.findViewById(R.id.et_password)).setText("secret1");
        a.findViewById(R.id.tv_sign_up).performClick();
        // Returns once sign-up has stored a member with a non-empty uid, which later favourite and
        // comment clicks rely on.
        TestSupport.waitFor(() -> !SharedPreferencesUtil.getUserInfo().getUid().isEmpty());
    }

    @Test
    public void photosOpenFromTheGridIntoThePager() throws Exception {
        // The text argument is waited for by open before the test goes on, so the photo link has
        // data behind it.
        MapNavigateActivity screen = open(MapNavigateActivity.class, "大皇宫", "曼谷王朝的皇家宫殿群");
        screen.findViewById(R.id.tv_pic_txt).performClick();
        ScenicPhotoActivity photos = next(screen, ScenicPhotoActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.gv_scenic_photos);
        // The stub data holds two photos for this scenic.
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking position 1 must open the pager on that same photo, checked below.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        PhotoDetailActivity pager = next(photos, PhotoDetailActivity.class);
        final ViewPager pages = (ViewPager) pager.findViewById(R.id.vp_photoFragment);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // the photo shown and its neighbour are loaded
        TestSupport.waitFor(() -> pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.gi_photo)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1).findViewById(R.id.gi_photo)).getDrawable() != null);
    }

    @Test
    public void menuPlaysIntroTakesCommentsShowsPracticalInfoAndDownloads() throws Exception {
        // Network state is set before the screen opens; the download at the end relies on it.
        ScenicMapTest.network(true);
        PlaneNavigateActivity screen = open(PlaneNavigateActivity.class, "卧佛寺", "曼谷最古老的寺庙之一");
        // a confirm dialog built from a theme alone shows
        CustomAlertDialog alert = new CustomAlertDialog(screen, R.style.shareDialog);
        alert.show();
        assertTrue(alert.isShowing());
        alert.dismiss();
        // The menu is reopened for every action because each choice closes it and getLatestDialog
        // must find the newest one.
        screen.findViewById(R.id.ll_more).performClick();
        // description: the intro plays
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_discription).performClick();
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intro.getComponent().getClassName());
        // The intro screen gets the audio as a serialized ExplainAudioBean under "audioData".
        ExplainAudioBean audio = (ExplainAudioBean) intro.getSerializableExtra("audioData");
        assertEquals("卧佛寺", audio.getName());
        assertEquals(102, audio.getScenicId());
        Robolectric.buildActivity(PlayActivity.class, intro).setup();
        // Starting PlayActivity with that intent must play the same audio the intent carried.
        assertEquals(audio.getAudioUrl(), nextPlayed().getAudioUrl());
        // comments: listed, and added once logged in
        screen.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_comment).performClick();
        Intent toComments = shadowOf(screen).getNextStartedActivity();
        ScenicCommentActivity comments = Robolectric.buildActivity(ScenicCommentActivity.class, toComments).setup().get();
        ((EditText) comments.findViewById(R.id.et_comment)).setText("卧佛真壮观");
        comments.findViewById(R.id.tv_send).performClick();
        // Sending while logged out opens LoginActivity instead of posting; the same comment screen
        // is reused after register.
        assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        register(phone());
        comments.findViewById(R.id.tv_send).performClick();
        waitText(comments.findViewById(R.id.lv_scenic_comment), "卧佛真壮观");
        // practical info with the road card → the route from where one stands, and asking the way
        screen.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_play_navigate).performClick();
        PlayNavigateActivity info = next(screen, PlayNavigateActivity.class);
        String shown = TestSupport.screenText(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("08:00-18:30") && shown.contains("Sanam Chai Rd, Bangkok"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_location_picture).getVisibility());
        // The starting point comes from this property; clearing it in finally keeps later tests
        // from inheriting the location.
        System.setProperty("smapp.location", "13.75,100.5");
        try {
            info.findViewById(R.id.iv_location_picture).performClick();
            WebActivity route = next(info, WebActivity.class);
            // Runs the main looper's queued work so the WebView load has happened before its last
            // URL is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The route URL is the map base followed by the current position and the scenic's
            // destination part, here "13.75,100.5/WatPho".
            assertEquals(APICommons.GOOLE_MAP_URL + "13.75,100.5/WatPho",
                    shadowOf((WebView) route.findViewById(R.id.webView)).getLastLoadedUrl());
        } finally {
            System.clearProperty("smapp.location");
        }
        info.findViewById(R.id.iv_request_traffic_info).performClick();
        AskWayActivity ask = next(info, AskWayActivity.class);
        shown = TestSupport.screenText(ask.getWindow().getDecorView());
        assertTrue(shown, shown.contains("卧佛寺") && shown.contains("Wat Pho") && shown.contains("วัดโพธิ์")
                && shown.contains("ถนนสนามไชย กรุงเทพฯ"));
        ask.findViewById(R.id.ll_ask_read).performClick();
        // Asking the way plays the road audio stored under scenic 102.
        assertEquals(APICommons.IMAGE_API + "/scenic/102/audio/road/female.mp3?v=1", nextPlayed().getAudioUrl());
        // download this scenic's package (on Wi-Fi)
        screen.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_download).performClick();
        // The download dialog appears only after a later step, so it is polled for.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        // The download starts as a service on the application, carrying a ScenicZipInfo under
        // "extra_app_info".
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(102, ((ScenicZipInfo) download.getSerializableExtra("extra_app_info")).getScenicId());
    }

    private static ShareDialog sheet(Activity screen) {
        // Each call opens a new share sheet from the action bar and returns the newest dialog.
        screen.findViewById(R.id.iv_actionbar_more).performClick();
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    private static int favIcon(ShareDialog sheet) {
        // The favourite state is compared by the mipmap id the drawable was created from, not by
        // pixels.
        return shadowOf(((ImageView) sheet.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteNeedsLoginIsCheckedAddedAndCancelled() throws Exception {
        // The same row intent is reused so every screen below opens the same scenic.
        Intent row = ScenicMapTest.rowIntent("浅草寺");
        MapNavigateActivity screen = Robolectric.buildActivity(MapNavigateActivity.class, row).setup().get();
        waitText(screen.getWindow().getDecorView(), "东京最古老的寺院");
        ShareDialog sheet = sheet(screen);
        assertEquals(R.mipmap.icon_faver, favIcon(sheet));
        sheet.findViewById(R.id.ll_faver).performClick();
        assertEquals("登录后才能收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // logged in: add, then cancel
        register(phone());
        // The screen is rebuilt after registering so it reads the new login state when created.
        screen = Robolectric.buildActivity(MapNavigateActivity.class, row).setup().get();
        waitText(screen.getWindow().getDecorView(), "东京最古老的寺院");
        sheet = sheet(screen);
        // Reset so the count below starts at zero; adding shows two toasts, one from the sheet and
        // one from the screen it notifies.
        ShadowToast.reset();
        sheet.findViewById(R.id.ll_faver).performClick();
        // the sheet says so, and so does the screen it tells
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_favered, favIcon(sheet));
        sheet.findViewById(R.id.ll_faver).performClick();
        waitToast("已取消收藏");
        assertEquals(R.mipmap.icon_faver, favIcon(sheet));
        // added elsewhere: the kept detail is checked against the server when the screen opens
        CollectManager elsewhere = new CollectManager(screen);
        // Adds id 104 outside the sheet; the reopened screen shows it as favoured only if 104 is
        // this scenic's id.
        elsewhere.addCollect(104, CollectManager.SCENIC);
        // Lets the add request's posted callbacks run before the screen is reopened.
        shadowOf(Looper.getMainLooper()).idle();
        final MapNavigateActivity reopened = Robolectric.buildActivity(MapNavigateActivity.class, row).setup().get();
        // Each poll opens another sheet, since the icon is only right once the screen's check
        // against the server has returned.
        TestSupport.waitFor(() -> favIcon(sheet(reopened)) == R.mipmap.icon_favered);
        // share through the share sheet
        sheet = sheet(reopened);
        sheet.findViewById(R.id.ll_share_to_weixin).performClick();
        // The Umeng social service registered as "com.umeng.share" holds the last share's platform
        // and content.
        SocializeEntity shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertTrue(shared.getShareContent(), shared.getShareContent().startsWith("浅草寺"));
        // copy the sheet's link
        sheet.findViewById(R.id.ll_copy_link).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // Copying puts the link on the system clipboard as well as showing the toast.
        assertTrue(((ClipboardManager) reopened.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        // report an error
        sheet.findViewById(R.id.ll_report_error).performClick();
        ErrorMessageActivity report = next(reopened, ErrorMessageActivity.class);
        ((EditText) report.findViewById(R.id.et_input_text)).setText("开放时间写错了");
        report.findViewById(R.id.tv_submit).performClick();
        waitToast("感谢您的反馈");
        // After the thank-you toast the report screen closes itself.
        assertTrue(report.isFinishing());
    }
}
