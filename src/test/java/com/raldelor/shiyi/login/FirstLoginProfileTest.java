/*
 * Follows a first login from the login screen through the two profile forms to Main, then restarts
 * the app to show that a finished profile skips the forms. The first form gets its avatar from a
 * content picker, and the test feeds that picker its result. The second form checks the birthday,
 * binds WeChat and then submits. The restart reuses the same AppTestSupport after close(), so the
 * stored login and the server's record of the profile carry over, while the open screens do not.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.PerfectInfoActivity;
import com.raldelor.shiyi.module.login.PerfectInfoTwoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A first login fills in the profile (business card with an avatar from the picker, then
 * birthday and WeChat) and reaches Main; the next login goes straight to Main.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginProfileTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void profileLeadsToMainAndEndsTheFirstLogin() throws IOException {
        // Granting the camera and storage permissions up front lets the avatar click start the
        // picker directly.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives the account an expiry time, so the login passes the package check instead of
        // stopping at the package dialog.
        Backend.setExpireTime("zhangmin", 365);
        LoginActivity login = app.reachLogin();
        app.login(login, "zhangmin", AppTestSupport.PASSWORD);
        AppTestSupport.click(AppTestSupport.waitForDialog("首次登陆"), R.id.btn_affirm);
        PerfectInfoActivity card = app.follow(PerfectInfoActivity.class);
        // the user has no card yet: the form stays empty (no other user's card), and saving adds one
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(card, R.id.edt_per_info_text).equals(" ")));
        assertEquals("", AppTestSupport.text(card, R.id.edt_per_info_name));

        AppTestSupport.click(card, R.id.perfect_img);
        // The avatar click starts a picker for a result, and its intent is taken here so the test
        // can answer it.
        ShadowActivity.IntentForResult picker = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(AppTestSupport.app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a few bytes that begin with the PNG signature, enough to give the picker a
            // file to return.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Answers the picker with RESULT_OK and the file's URI, as the system picker would after a
        // choice.
        shadowOf(card).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        AppTestSupport.type(card, R.id.edt_per_info_name, "张敏");
        AppTestSupport.type(card, R.id.edt_per_info_position, "美容顾问");
        AppTestSupport.type(card, R.id.edt_per_info_text, "五年皮肤管理经验。");
        AppTestSupport.click(card, R.id.tv_toolbar_right);
        PerfectInfoTwoActivity profile = app.follow(PerfectInfoTwoActivity.class);
        // The second form shows the phone that belongs to the account that logged in.
        assertEquals("13800138002", AppTestSupport.text(profile, R.id.tv_per_info_two_phone));

        AppTestSupport.click(profile, R.id.tv_top_title_right);
        // Submit is refused while the birthday is still empty.
        assertEquals("请选择您的生日", AppTestSupport.waitForToast("请选择您的生日"));
        AppTestSupport.click(profile, R.id.tv_per_info_birthday);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker2 = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker2.updateDate(1992, 2, 8);
        AppTestSupport.click(picker2.getButton(DialogInterface.BUTTON_POSITIVE));
        // DatePicker months count from zero and the form prints the date without padding, so year
        // 1992, month 2, day 8 shows as 1992-3-8.
        assertEquals("1992-3-8", AppTestSupport.text(profile, R.id.tv_per_info_birthday));

        AppTestSupport.click(profile, R.id.tv_per_info_two_wx);
        assertEquals("微信绑定成功!", AppTestSupport.waitForToast("微信绑定成功!"));
        // The WeChat row becomes visible only after a successful bind.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lin_per_info_two_wx).getVisibility());
        AppTestSupport.click(profile, R.id.tv_top_title_right);
        app.follow(MainActivity.class);
        // The account is kept in the login preferences, which is what lets the later start log in
        // by itself.
        assertEquals("zhangmin", AppTestSupport.prefs("login").getString("userName", ""));

        // the server now counts the profile as done: the next start logs in by itself
        app.close();
        app.launchApp();
        app.follow(MainActivity.class);
    }
}
