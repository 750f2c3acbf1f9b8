/*
 * Drives the Mine tab and the login screen under Robolectric, with members created through the
 * real sign-up screen by MineSupport.register. The first test covers several steps in order: the
 * logged-out tab and its links, then the login screen and its two links, then a successful login
 * whose result intent is handed back to MainActivity by hand, then the logged-in rows and the
 * log-out dialog. The second test checks refused logins. Each test saves an empty LoginAccountInfo
 * after registering, because register leaves the new member logged in.
 */
package com.jalvino.smapp.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.WebActivity;
import com.jalvino.smapp.view.mine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test body can reach the server through register and
        // logIn.
        TestSupport.startServer();
    }

    /** Mine tab logged out: prompt and banner; login from it saves and shows the member; entries open; log out clears it. */
    @Test
    public void mineTabLoginAndLogOut() throws Exception {
        // newPhone hands out a number not used before in this JVM, so registering never collides
        // with another test.
        String phone = newPhone();
        LoginAccountInfo member = register(phone, "abc123");
        // Saving an empty LoginAccountInfo logs the member out again before the tab is built, so
        // the tab starts logged out.
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        MainActivity main = mineTab();
        // The texts below are read only after the answer row is on screen.
        waitFor(() -> main.findViewById(R.id.ll_answer).isShown());
        assertEquals("点击登录", text(main, R.id.tv_uesrname));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_log_out).getVisibility());
        assertEquals("答题赢旅行基金，点击参加", text(main, R.id.tv_answer));
        main.findViewById(R.id.tv_answer).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Logged out, the URL ends with an empty access_token value.
        assertTrue(web.getStringExtra("url").endsWith("/activity/1.html?access_token="));
        // click returns the toast the tap raises at once; the collect row is refused without a
        // login.
        assertEquals(main.getString(R.string.please_login_first), click(main, R.id.ll_my_collect));
        // open pops the next started intent and checks its class, so this also asserts that the
        // collect row started LoginActivity, and it empties the queue before the name tap.
        open(main, LoginActivity.class);

        main.findViewById(R.id.tv_uesrname).performClick();
        // peek leaves the intent queued so that open can still pop it; the same intent later
        // builds a second login screen and delivers its result to main.
        Intent toLogin = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        open(login, FindPasswordActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        open(login, PhoneSignInActivity.class);

        // A fresh login screen is built from the same request intent, since the first one has
        // already started the two other screens.
        login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.tv_login).performClick();
        waitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result carries the member under "info"; its uid must equal the one from
        // registration.
        assertEquals(member.uid, ((LoginAccountInfo) shadowOf(login).getResultIntent().getSerializableExtra("info")).uid);
        assertEquals(phone, SharedPreferencesUtil.getUserInfo().account);
        assertEquals(member.nickName, SharedPreferencesUtil.getUserInfo().nickName);
        // The two activities were built separately, so the login result is delivered to main by
        // hand with the original request intent.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(member.nickName, text(main, R.id.tv_uesrname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_log_out).getVisibility());

        // rows and screens are paired by index: the row at index i must start the screen at index
        // i.
        int[] rows = {R.id.ll_my_collect, R.id.ll_my_comment, R.id.ll_my_download, R.id.ll_suggest, R.id.ll_setting};
        Class<?>[] screens = {MyCollectActivity.class, MyCommentActivity.class, MyDownloadActivity.class,
                SuggestActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.tv_log_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录", text(main, R.id.tv_uesrname));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_log_out).getVisibility());
        // Log-out leaves empty strings in account and uid rather than clearing the object.
        assertEquals("", SharedPreferencesUtil.getUserInfo().account);
        assertEquals("", SharedPreferencesUtil.getUserInfo().uid);
    }

    /** Empty fields, a wrong password and an unknown account are refused; nothing is saved. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "abc123");
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        // Built with an empty Intent instead of from the tab, so the screen has no caller waiting
        // for its result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // With both fields empty, the screen refuses locally before any server call.
        assertEquals(login.getString(R.string.account_or_pwd_can_not_be_null), click(login, R.id.tv_login));
        // logIn resets toasts first, so the toast read next comes from this attempt's server
        // answer.
        assertFalse(logIn(phone, "abc124"));
        assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A fresh phone was never registered, so the server reports an unknown account.
        assertFalse(logIn(newPhone(), "abc123"));
        assertEquals("账号不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getUserInfo().account);
    }
}
