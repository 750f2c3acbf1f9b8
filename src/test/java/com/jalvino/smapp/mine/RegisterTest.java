/*
 * Tests sign-up on PhoneSignInActivity in three parts: reaching it from the Mine tab through the
 * login screen, the code button's checks and its countdown on the main looper's clock, and the
 * form checks made before the server is asked. setUp starts the server and saves an empty
 * LoginAccountInfo, so each test begins logged out. Codes are read back with ApiServer.code for
 * the phone. This lets a test type the right code, or show that a refused resend issued no new
 * one.
 */
package com.jalvino.smapp.mine;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.jalvino.smapp.view.mine.PhoneSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.ApiServer;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Clears any member left logged in by register in an earlier test.
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
    }

    /** Mine tab → login → register: code, sign-up; the member is logged in and shown on the tab. */
    @Test
    public void registerFromLoginLogsIn() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_uesrname).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        PhoneSignInActivity a = open(login, PhoneSignInActivity.class);
        String phone = newPhone();
        type(a, R.id.et_phone_number, phone);
        a.findViewById(R.id.tv_get_auth_code).performClick();
        waitToast(a.getString(R.string.security_code_send));
        type(a, R.id.et_auth_code, ApiServer.code(phone));
        type(a, R.id.et_password, "pass1234");
        a.findViewById(R.id.tv_sign_up).performClick();
        waitFinish(a);
        LoginAccountInfo saved = SharedPreferencesUtil.getUserInfo();
        assertEquals(phone, saved.account);
        // The default nickname is "旅友" plus the last four digits. For example,
        // "13900001234".substring(7) gives "1234", so the nickname is "旅友1234".
        assertEquals("旅友" + phone.substring(7), saved.nickName);
        // Idling the looper lets the Mine tab run its pending work, so it shows the new member.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved.nickName, text(main, R.id.tv_uesrname));
    }

    /** The code button: phone checks, 60 s countdown, no resend during it, "重新发送" after; a taken phone is refused. */
    @Test
    public void codeCountdownAndPhoneChecks() throws Exception {
        PhoneSignInActivity a = Robolectric.buildActivity(PhoneSignInActivity.class, new Intent()).setup().get();
        TextView button = (TextView) a.findViewById(R.id.tv_get_auth_code);
        assertEquals("手机号码不能为空", click(a, R.id.tv_get_auth_code));
        // Ten digits are refused as a bad format; newPhone gives eleven.
        type(a, R.id.et_phone_number, "1390000000");
        assertEquals("手机号码格式不正确", click(a, R.id.tv_get_auth_code));
        String phone = newPhone();
        type(a, R.id.et_phone_number, phone);
        button.performClick();
        waitToast(a.getString(R.string.security_code_send));
        assertEquals("60秒", button.getText().toString());
        String code = ApiServer.code(phone);
        // A tap during the countdown is refused, and the phone's code stays the same, so no new
        // code was issued.
        assertEquals(a.getString(R.string.please_send_later), click(a, R.id.tv_get_auth_code));
        assertEquals(code, ApiServer.code(phone));
        // The countdown runs on the looper clock: after 1 s the button shows "59秒", after 60 s
        // "0秒", and one more second brings "重新发送".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("0秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送", button.getText().toString());

        // The same phone is now registered, so a new sign-up screen asking for a code is refused
        // by the server.
        register(phone, "abc123");
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        a = Robolectric.buildActivity(PhoneSignInActivity.class, new Intent()).setup().get();
        type(a, R.id.et_phone_number, phone);
        a.findViewById(R.id.tv_get_auth_code).performClick();
        waitToast("该手机号已注册");
    }

    /** Sign-up checks in the code's order, then a wrong code refused by the server; nothing is saved. */
    @Test
    public void signUpChecks() throws Exception {
        // The controller is kept so the screen can be recreated below.
        ActivityController<PhoneSignInActivity> screen = Robolectric.buildActivity(PhoneSignInActivity.class, new Intent()).setup();
        PhoneSignInActivity a = screen.get();
        // This click unticks the agreement box, which must block sign-up before any other check.
        a.findViewById(R.id.checkbox).performClick();
        assertEquals(a.getString(R.string.can_not_continue_unless_agree_deal), click(a, R.id.tv_sign_up));
        // so too after a restart (a rotation) that restores the unticked box
        a = screen.recreate().get();
        assertEquals(a.getString(R.string.can_not_continue_unless_agree_deal), click(a, R.id.tv_sign_up));
        a.findViewById(R.id.checkbox).performClick();
        type(a, R.id.et_phone_number, newPhone());
        // After the phone is filled, the checks run in order: empty code, then empty password,
        // then fewer than six characters, then a space.
        assertEquals(a.getString(R.string.security_code_can_not_be_null), click(a, R.id.tv_sign_up));
        type(a, R.id.et_auth_code, "000000");
        assertEquals(a.getString(R.string.pwd_can_not_be_success), click(a, R.id.tv_sign_up));
        type(a, R.id.et_password, "abc12");
        assertEquals(a.getString(R.string.pwd_must_be_six_to_eighty), click(a, R.id.tv_sign_up));
        type(a, R.id.et_password, "abc 123");
        assertEquals(a.getString(R.string.pwd_can_not_contain_space), click(a, R.id.tv_sign_up));
        type(a, R.id.et_password, "abc123");
        a.findViewById(R.id.tv_sign_up).performClick();
        // No code was requested for this phone, so the server refuses the typed one, the screen
        // stays open, and nothing is saved.
        waitToast("验证码错误");
        assertFalse(a.isFinishing());
        assertEquals("", SharedPreferencesUtil.getUserInfo().account);
    }
}
