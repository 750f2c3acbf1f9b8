/*
 * Runs one profile pass end to end. A registered member opens personal data from the Mine tab,
 * changes the nickname on ChangeNickActivity, and picks and crops an avatar through intents whose
 * results are injected by hand. The member then logs out. Logging back in with logIn shows that
 * the server returned the new nickname and avatar URL, not just local storage. The server is
 * started inside the test body, since this class has no setup method.
 */
package com.jalvino.smapp.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalvino.smapp.R;
import com.jalvino.smapp.TestSupport;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.view.MainActivity;
import com.jalvino.smapp.view.mine.ChangeNickActivity;
import com.jalvino.smapp.view.mine.PersonDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static com.jalvino.smapp.mine.MineSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Personal data: nickname changed, then an avatar picked, cropped and uploaded (the new nickname kept); log out. */
    @Test
    public void nicknameAvatarAndLogOut() throws Exception {
        TestSupport.startServer();
        // Code that reads the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String phone = newPhone();
        LoginAccountInfo member = register(phone, "abc123");
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_uesrname).performClick();
        PersonDataActivity person = open(main, PersonDataActivity.class);
        assertEquals(phone, text(person, R.id.tv_login_name));
        assertEquals(member.nickName, text(person, R.id.tv_nick_name));

        person.findViewById(R.id.ll_nick_name).performClick();
        // peek keeps the intent queued for open, and keeps the request intent for delivering the
        // nickname result.
        Intent toNick = shadowOf(person).peekNextStartedActivity();
        ChangeNickActivity nick = open(person, ChangeNickActivity.class);
        // An empty nickname is refused, and so is the three-character "短昵称"; the six-character
        // "新的旅行昵称" is accepted.
        assertEquals(nick.getString(R.string.nick_can_not_be_null), click(nick, R.id.tv_right));
        type(nick, R.id.et_input_new_nick, "短昵称");
        assertEquals(nick.getString(R.string.nick_format_error), click(nick, R.id.tv_right));
        type(nick, R.id.et_input_new_nick, "新的旅行昵称");
        nick.findViewById(R.id.tv_right).performClick();
        waitFinish(nick);
        assertEquals("新的旅行昵称", SharedPreferencesUtil.getUserInfo().nickName);
        // The nickname screen's result code and intent are handed to personal data by hand, which
        // then shows the new name.
        shadowOf(person).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("新的旅行昵称", text(person, R.id.tv_nick_name));

        person.findViewById(R.id.ll_head_view).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select.isShowing());
        select.findViewById(R.id.tv_shoot_new).performClick();
        // The shoot option starts a camera capture; that intent is popped and the test goes on
        // with the gallery option.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(person).getNextStartedActivity().getAction());
        select.findViewById(R.id.tv_select_new).performClick();
        // The gallery pick is started for a result, so it is popped from the for-result queue, and
        // the content URI below is returned as its data.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Returning the picked image starts a crop request for the same URI.
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // A 250 by 250 bitmap is returned under "data" as the crop result, which leads to the
        // upload.
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is done once the saved thirdImg begins with APICommons.IMAGE_API plus
        // "/avatar/".
        waitFor(() -> SharedPreferencesUtil.getUserInfo().thirdImg.startsWith(APICommons.IMAGE_API + "/avatar/"));
        String avatar = SharedPreferencesUtil.getUserInfo().thirdImg;

        person.findViewById(R.id.tv_log_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming log-out from personal data finishes that screen, and the Mine tab's label
        // reads logged out as well.
        assertTrue(person.isFinishing());
        assertEquals("", SharedPreferencesUtil.getUserInfo().account);
        assertEquals("点击登录", text(main, R.id.tv_uesrname));
        // the server kept both the new nickname and the avatar
        assertTrue(logIn(phone, "abc123"));
        // After a fresh login, both values come from the server's answer and match what was saved
        // before log-out.
        assertEquals("新的旅行昵称", SharedPreferencesUtil.getUserInfo().nickName);
        assertEquals(avatar, SharedPreferencesUtil.getUserInfo().thirdImg);
    }
}
