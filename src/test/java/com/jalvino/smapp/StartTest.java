/*
 * Drives the app from its launcher entry as a user would: it resolves the launcher intent, lets
 * LauncherActivity hand over to MainActivity, then checks the tabs, the first-run guide, exiting
 * with back and the update dialog with its download notification. Every test starts through
 * launch(), which asserts each step of that handover. TestSupport.waitFor is used wherever
 * fragment transactions or server replies finish on a later main-looper pass. Native graphics mode
 * lets the first test draw the real window into a PNG.
 */
package com.jalvino.smapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.view.LauncherActivity;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.navigate.NavigateFragment;
import com.jalvino.smapp.view.recommend.RecommendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a person opening the app sees it; also the README's start command, which prints
 * the screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test, so a test run on its own still finds the API server up.
        TestSupport.startServer();
    }

    /**
     * Asserts each step of the handover instead of starting MainActivity directly, so a wrong
     * manifest entry or a LauncherActivity that stays open fails here; setup() takes the returned
     * activity through create, start and resume.
     */
    private MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no matching activity, get(0) throws IndexOutOfBoundsException before the assertion
        // can report anything.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LauncherActivity.class.getName(), found.get(0).activityInfo.name);
        LauncherActivity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        // LauncherActivity must finish itself after starting MainActivity, so it does not stay
        // beneath it.
        assertTrue(launcherActivity.isFinishing());
        // Robolectric records starts instead of performing them, so the intent is read back from
        // the shadow and built by hand on the next line.
        Intent next = shadowOf(launcherActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherOpensMainWithFourTabs() throws Exception {
        final MainActivity main = launch();
        for (int id : new int[]{R.id.tab_recommend, R.id.tab_navigate, R.id.tab_discover, R.id.tab_mine}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        Fragment recommend = main.getSupportFragmentManager().findFragmentByTag(MainActivity.RECOMMEND_FRAG_TAG);
        assertTrue(recommend instanceof RecommendFragment && recommend.isVisible());
        // Tab switches go through fragment transactions that complete on a later main-looper pass,
        // hence the waits that follow.
        main.findViewById(R.id.tab_navigate).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stays false until the transaction has run; if no fragment has the tag yet, the
                // call throws NullPointerException, and waitFor passes that straight up.
                return main.getSupportFragmentManager().findFragmentByTag(MainActivity.NAVIGATE_FRAG_TAG).isVisible();
            }
        });
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.NAVIGATE_FRAG_TAG) instanceof NavigateFragment);
        // The instance captured before the switch must no longer be visible once navigate is
        // shown.
        assertFalse(recommend.isVisible());
        main.findViewById(R.id.tab_recommend).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag(MainActivity.RECOMMEND_FRAG_TAG).isVisible();
            }
        });
        // the update check at start stays quiet when the app is current
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        System.out.println("---- screen ----\n" + TestSupport.screenText(main.getWindow().getDecorView()));
        // The decor view must already have a size, because Bitmap.createBitmap rejects a zero
        // width or height.
        TestSupport.screenshot(main, new File("target/start.png"));
    }

    @Test
    public void guideShowsOnFirstLaunchOnly() throws Exception {
        MainActivity first = launch();
        View guide = first.findViewById(R.id.user_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        Drawable firstImage = ((ImageView) guide).getDrawable();
        // The first tap moves the guide to another image instead of closing it; assertNotSame
        // compares drawable instances, not pixels.
        guide.performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertNotSame(firstImage, ((ImageView) guide).getDrawable());
        // The second tap closes the guide.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A fresh launch in the same test shares the app's stored state, so a guide finished once
        // stays hidden.
        assertEquals(View.GONE, launch().findViewById(R.id.user_guide).getVisibility());
    }

    @Test
    public void backExitsOnlyOnSecondPress() throws Exception {
        MainActivity main = launch();
        // No clock is advanced between the two presses, so the second lands within any time window
        // the first one opens.
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckOffersNewerVersion() throws Exception {
        // Setting the installed versionCode to 0 makes any version reported by the server count as
        // newer, so the check opens its dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        launch();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView note = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content);
        assertTrue(note.getText().length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // the APK comes down with a notification; the stand-in's file is not signed like the app,
        // so the signature check keeps it from the installer
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one posted notification carrying the finished-download text; a
                // notification without EXTRA_TEXT would throw NullPointerException out of the
                // wait.
                return shadowOf(nm).size() == 1 && "下载完成".equals(shadowOf(nm).getAllNotifications().get(0).extras
                        .getCharSequence(Notification.EXTRA_TEXT).toString());
            }
        });
        // Reads the application's record instead of an activity's, so starts made from the
        // application context are seen too; null means no installer screen was opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Sends a whole press, down then up, so the activity sees it whether it acts on key down or on
     * key up.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
