package com.jalvino.smapp.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.jalvino.smapp.view.mine.PhoneSignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the mine tests share: fresh phones, typing, screens opened the app's way, a member registered on its screen. */
class MineSupport {

    private static int next = (int) (System.nanoTime() % 1000000);

    /** An 11-digit phone no other test has used in this JVM. */
    static synchronized String newPhone() {
        return "139" + String.format("%08d", (next++) % 100000000);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast shown at once. */
    static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        TestSupport.waitFor(c);
    }

    static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitFinish(Activity a) throws Exception {
        waitFor(a::isFinishing);
    }

    /** The screen the activity started last, checked to be cls, set up. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        return main;
    }

    /** Taps a row of the Mine tab and opens the screen it starts. */
    static <T extends Activity> T fromMineTab(int row, Class<T> cls) {
        MainActivity main = mineTab();
        main.findViewById(row).performClick();
        return open(main, cls);
    }

    /** Registers phone/password on the register screen; the member stays logged in. */
    static LoginAccountInfo register(String phone, String password) throws Exception {
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        PhoneSignInActivity a = Robolectric.buildActivity(PhoneSignInActivity.class, new Intent()).setup().get();
        type(a, R.id.et_phone_number, phone);
        a.findViewById(R.id.tv_get_auth_code).performClick();
        waitToast(a.getString(R.string.security_code_send));
        type(a, R.id.et_auth_code, ApiServer.code(phone));
        type(a, R.id.et_password, password);
        a.findViewById(R.id.tv_sign_up).performClick();
        waitFinish(a);
        return SharedPreferencesUtil.getUserInfo();
    }

    /** Logs in on the login screen from logged out; true when it closed with the member saved. */
    static boolean logIn(String phone, String password) throws Exception {
        SharedPreferencesUtil.setUserInfo(new LoginAccountInfo());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() && phone.equals(SharedPreferencesUtil.getUserInfo().account);
    }
}
