/*
 * Covers two ways to change a password: recovery from the login screen through
 * FindPasswordActivity and ChangePasswordActivity, and the in-app change from personal data
 * through CreatePasswordActivity. Each test registers a fresh phone with "old123" and walks the
 * screens by popping started intents with open. Each test ends with logIn, which is true only when
 * the login screen finishes with the saved account equal to the phone. Local checks are read from
 * the toast a click raises at once, and server answers are waited for with waitToast.
 */
package com.jalvino.smapp.mine;

import android.content.Intent;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.mine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        // Runs before each test, so register and logIn can reach the server.
        TestSupport.startServer();
    }

    /** Login → forgot password: code sent and checked, new password set; the new one logs in, the old one no more. */
    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        String phone = newPhone();
        register(phone, "old123");
        // Logs the new member out, so the login screen starts from the logged-out state.
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        FindPasswordActivity find = open(login, FindPasswordActivity.class);
        // An unregistered phone makes the server refuse to send a code.
        type(find, R.id.et_phone_number, newPhone());
        find.findViewById(R.id.tv_get_auth_code).performClick();
        waitToast("该手机号未注册");
        type(find, R.id.et_phone_number, phone);
        find.findViewById(R.id.tv_get_auth_code).performClick();
        waitToast(find.getString(R.string.security_code_send));
        // A second tap while the countdown runs is refused locally, so no second code is asked
        // for.
        assertEquals(find.getString(R.string.please_send_later), click(find, R.id.tv_get_auth_code));
        // Picks a code that surely differs from the issued one: if the issued code is "000000",
        // "111111" is typed; otherwise "000000".
        type(find, R.id.et_auth_code, "000000".equals(ApiServer.code(phone)) ? "111111" : "000000");
        find.findViewById(R.id.tv_next).performClick();
        waitToast("验证码错误");
        type(find, R.id.et_auth_code, ApiServer.code(phone));
        find.findViewById(R.id.tv_next).performClick();
        // Once the server accepts the code, the find screen finishes after starting the change
        // screen, which open then pops.
        waitFinish(find);

        ChangePasswordActivity change = open(find, ChangePasswordActivity.class);
        type(change, R.id.et_new_password1, "new123");
        type(change, R.id.et_new_password2, "new124");
        // Mismatched entries are refused first; equal entries of five characters ("new12") are
        // then refused as a format error.
        assertEquals(change.getString(R.string.pwd_must_be_equals), click(change, R.id.tv_change_now));
        type(change, R.id.et_new_password1, "new12");
        type(change, R.id.et_new_password2, "new12");
        assertEquals(change.getString(R.string.pwd_format_error), click(change, R.id.tv_change_now));
        type(change, R.id.et_new_password1, "new123");
        type(change, R.id.et_new_password2, "new123");
        change.findViewById(R.id.tv_change_now).performClick();
        waitFinish(change);
        // The success toast is the last one shown as the change screen closes.
        assertEquals(change.getString(R.string.pwd_change_success), ShadowToast.getTextOfLatestToast());
        // Each logIn starts from logged out: the old password now fails and the new one succeeds.
        assertFalse(logIn(phone, "old123"));
        assertTrue(logIn(phone, "new123"));
    }

    /** Logged in: personal data → password; checks, a wrong current password refused, then changed, logged out, login opened. */
    @Test
    public void changePasswordWhenLoggedIn() throws Exception {
        String phone = newPhone();
        register(phone, "old123");
        // register left the member logged in, so tapping the name on the Mine tab opens personal
        // data and not the login screen.
        PersonDataActivity person = fromMineTab(R.id.tv_uesrname, PersonDataActivity.class);
        person.findViewById(R.id.ll_password).performClick();
        CreatePasswordActivity create = open(person, CreatePasswordActivity.class);
        type(create, R.id.et_new_password1, "new123");
        type(create, R.id.et_new_password2, "new123");
        // With the current-password field empty, the screen refuses before comparing anything.
        assertEquals(create.getString(R.string.please_enter_original_pwd), click(create, R.id.tv_right));
        type(create, R.id.et_now_password, "new123");
        // A current password equal to the new one is refused locally.
        assertEquals(create.getString(R.string.pwd_must_dif_with_last), click(create, R.id.tv_right));
        type(create, R.id.et_now_password, "bad123");
        create.findViewById(R.id.tv_right).performClick();
        // "bad123" passes the local checks and goes to the server, which refuses it; the screen
        // must stay open.
        waitToast("原密码错误");
        assertFalse(create.isFinishing());

        type(create, R.id.et_now_password, "old123");
        create.findViewById(R.id.tv_right).performClick();
        waitFinish(create);
        assertEquals(create.getString(R.string.pwd_change_success), ShadowToast.getTextOfLatestToast());
        // After a change, the screen starts the login screen and the saved account is cleared.
        open(create, LoginActivity.class);
        assertEquals("", SharedPreferencesUtil.getUserInfo().account);
        assertTrue(logIn(phone, "new123"));
    }
}
