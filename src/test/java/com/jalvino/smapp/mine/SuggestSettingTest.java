/*
 * Drives the Mine tab's feedback and settings screens under Robolectric against the server that
 * TestSupport starts, using the statically imported MineSupport helpers. Each helper result is
 * compared with a string resource or a text the test typed.
 */
package com.jalvino.smapp.mine;

import android.content.Intent;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.view.mine.AboutSanmaoActivity;
import com.jalvino.smapp.view.mine.SettingActivity;
import com.jalvino.smapp.view.mine.SuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestSettingTest {

    @Before
    public void setUp() {
        // Both tests open screens after the server is up, and the feedback test reads what
        // ApiServer recorded.
        TestSupport.startServer();
    }

    /** Feedback: empty text refused without a request; the text and the contact typed reach the server. */
    @Test
    public void feedbackSendsTextAndContact() throws Exception {
        String phone = newPhone();
        // Registering logs the account in, and the next assertion expects the contact field to
        // start out holding that phone.
        register(phone, "abc123");
        SuggestActivity a = fromMineTab(R.id.ll_suggest, SuggestActivity.class);
        assertEquals(phone, text(a, R.id.et_input_phone));
        // assertSame passes only if lastFeedback still returns this very array, so the blank
        // submit must not have produced a new record.
        String[] before = ApiServer.lastFeedback();
        // Spaces alone count as empty, and the submit is expected to answer with the please-enter
        // message.
        type(a, R.id.et_input_suggest, "   ");
        assertEquals(a.getString(R.string.pls_enter_suggest), click(a, R.id.tv_submit));
        assertSame(before, ApiServer.lastFeedback());
        type(a, R.id.et_input_suggest, "希望增加更多城市");
        type(a, R.id.et_input_phone, "mail@example.com");
        a.findViewById(R.id.tv_submit).performClick();
        waitFinish(a);
        assertEquals(a.getString(R.string.tks_your_feedback), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String[] got = ApiServer.lastFeedback();
        // The recorded fields are read by index: 0 holds the logged-in phone, 2 the text and 4 the
        // contact that replaced the pre-filled phone.
        assertEquals(phone, got[0]);
        assertEquals("希望增加更多城市", got[2]);
        assertEquals("mail@example.com", got[4]);
    }

    /** Settings: version, cache size shown and cleared, update check when current, rate, about with the version. */
    @Test
    public void settings() throws Exception {
        // A 4096-byte file in the cache directory means the size label cannot read 0.00B before
        // clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[4096]);
        out.close();
        SettingActivity a = fromMineTab(R.id.ll_setting, SettingActivity.class);
        assertEquals("V1.0", text(a, R.id.tv_version));
        assertNotEquals("0.00B", text(a, R.id.tv_cache));
        // Clearing has to reset the label and also delete the file on disk.
        assertEquals(a.getString(R.string.clear_cache_success), click(a, R.id.ll_clear_data));
        assertEquals("0.00B", text(a, R.id.tv_cache));
        assertFalse(junk.exists());
        a.findViewById(R.id.ll_check_updata).performClick();
        waitToast("已经是最新版本");
        a.findViewById(R.id.ll_grade).performClick();
        // Rating opens a market link built from the app's own package name.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        a.findViewById(R.id.ll_about_sanmao).performClick();
        // The about screen opened from settings must show the same version as the settings row.
        assertEquals("V1.0", text(open(a, AboutSanmaoActivity.class), R.id.tv_version_code));
    }
}
