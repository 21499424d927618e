/*
 * Exercises the settings screen reached from the mine tab. Logout runs inside exitStatus because
 * the app ends its process. The test then checks the cleared user, the stored login preferences
 * and the flags on the Login intent. The password tests check that local checks come before the
 * request, that a wrong old password is left to the server, and that a changed password logs in.
 * The last test toggles the notification switches, relaunches the app with both flags forced on,
 * and expects the saved off state to come back.
 */
package com.raldelor.shiyi.mine;

import static com.raldelor.shiyi.mine.MineScreens.openMineTab;
import static com.raldelor.shiyi.mine.MineScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.mine.AccountSecurityActivity;
import com.raldelor.shiyi.module.mine.SettingsActivity;
import com.raldelor.shiyi.module.mine.setting.AboutActivity;
import com.raldelor.shiyi.module.mine.setting.ChangePasswordActivity;
import com.raldelor.shiyi.module.mine.setting.NewMessageNotifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Settings, logout, account security and password change, about, notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    /**
     * Every settings test starts from the default user's mine tab and follows the settings row
     * into SettingsActivity.
     */
    private SettingsActivity openSettings() {
        tap(openMineTab(app, AppTestSupport.USER), R.id.ly_sz);
        return app.follow(SettingsActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        SettingsActivity settings = openSettings();
        AppTestSupport.click(settings, R.id.btn_submit);
        Dialog confirm = AppTestSupport.waitForDialog("确认退出");
        // the app ends its process after opening Login; the test keeps its JVM
        assertEquals(Integer.valueOf(0), AppTestSupport.exitStatus(() -> confirm.findViewById(R.id.btn_affirm).performClick()));
        assertNull(CommonVariable.INSTANCE.getUser());
        // Logout clears the saved password but keeps the user name in the login preferences.
        assertEquals("", AppTestSupport.prefs("login").getString("password", ""));
        assertEquals(AppTestSupport.USER, AppTestSupport.prefs("login").getString("userName", ""));
        Intent login = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masks the real flags with the two expected ones, so extra flags the app adds don't fail
        // the check while both must be set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, login.getFlags() & flags);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        SettingsActivity settings = openSettings();
        AppTestSupport.click(settings, R.id.ly_account_security);
        AccountSecurityActivity security = app.follow(AccountSecurityActivity.class);
        assertEquals(AppTestSupport.USER, AppTestSupport.text(security, R.id.tv_account));
        AppTestSupport.click(security, R.id.ly_change_password);
        ChangePasswordActivity change = app.follow(ChangePasswordActivity.class);
        AppTestSupport.type(change, R.id.ly_password_old, AppTestSupport.PASSWORD);
        AppTestSupport.type(change, R.id.ly_password_new, "newpass1");
        AppTestSupport.type(change, R.id.ly_password_new2, "newpass1");
        AppTestSupport.click(change, R.id.btn_submit);
        // After a successful change the app requires a new login, and confirming the dialog opens
        // LoginActivity.
        AppTestSupport.click(AppTestSupport.waitForDialog("密码修改成功,需要重新登录"), R.id.btn_affirm);
        LoginActivity login = app.follow(LoginActivity.class);
        // Reaching MainActivity with the new password shows the server now accepts it.
        app.login(login, AppTestSupport.USER, "newpass1");
        app.follow(MainActivity.class);
    }

    @Test
    public void passwordChecksComeBeforeTheRequest() {
        SettingsActivity settings = openSettings();
        AppTestSupport.click(settings, R.id.ly_account_security);
        AccountSecurityActivity security = app.follow(AccountSecurityActivity.class);
        AppTestSupport.click(security, R.id.ly_change_password);
        ChangePasswordActivity change = app.follow(ChangePasswordActivity.class);

        // The checks run in order: an empty old password first, then a new password under six
        // characters, then a mismatch between the two new fields, each with its own toast.
        AppTestSupport.click(change, R.id.btn_submit);
        AppTestSupport.waitForToast("原密码不能为空");
        AppTestSupport.type(change, R.id.ly_password_old, AppTestSupport.PASSWORD);
        // With its spaces this value has seven characters, yet it gets the length toast, so the
        // check counts only the five trimmed characters.
        AppTestSupport.type(change, R.id.ly_password_new, " abc12 ");
        AppTestSupport.click(change, R.id.btn_submit);
        assertEquals("新密码不能为空或者长度不能小于6位", AppTestSupport.waitForToast("新密码不能为空或者长度不能小于6位"));
        AppTestSupport.type(change, R.id.ly_password_new, "abc123");
        AppTestSupport.type(change, R.id.ly_password_new2, "abc124");
        AppTestSupport.click(change, R.id.btn_submit);
        assertEquals("新密码两次输入不一致", AppTestSupport.waitForToast("新密码两次输入不一致"));

        // a wrong old password passes the checks and is refused by the server
        AppTestSupport.type(change, R.id.ly_password_old, "not-the-password");
        // Matching the second field leaves only the old password wrong, so every local check
        // passes and the request is sent.
        AppTestSupport.type(change, R.id.ly_password_new2, "abc123");
        AppTestSupport.click(change, R.id.btn_submit);
        assertEquals("原密码错误", AppTestSupport.waitForToast("原密码错误"));
        // The server's refusal leaves the screen open.
        assertFalse(change.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndNotificationSwitchesOutlastARestart() {
        SettingsActivity settings = openSettings();
        AppTestSupport.click(settings, R.id.ly_about_us);
        AboutActivity about = app.follow(AboutActivity.class);
        assertEquals("版本号 V1.0", AppTestSupport.text(about, R.id.tv_version_code));
        assertTrue(AppTestSupport.text(about, R.id.tv_describe).startsWith("缩进拾忆"));
        app.back(about);

        AppTestSupport.click(settings, R.id.ly_new_message_notify);
        NewMessageNotifyActivity notify = app.follow(NewMessageNotifyActivity.class);
        assertEquals("已开启", AppTestSupport.text(notify, R.id.tv_isOpen));
        ((CompoundButton) AppTestSupport.view(notify, R.id.switch_shake)).setChecked(false);
        // With only shake off, the summary still reads on; it reads off only after the voice
        // switch is turned off as well.
        assertEquals("已开启", AppTestSupport.text(notify, R.id.tv_isOpen));
        ((CompoundButton) AppTestSupport.view(notify, R.id.switch_voice)).setChecked(false);
        assertEquals("已关闭", AppTestSupport.text(notify, R.id.tv_isOpen));
        app.back(notify);

        // a new process starts with both on; the app logs in by itself and reads them back
        app.close();
        // Forcing both in-memory flags on means the off state seen after the relaunch can only
        // come from what was saved.
        CommonVariable.INSTANCE.setShake(true);
        CommonVariable.INSTANCE.setTones(true);
        app.launchApp();
        MainActivity main = app.follow(MainActivity.class);
        // The tab is opened by hand because openMineTab starts from reachMain with credentials,
        // while this relaunch already reached MainActivity.
        AppTestSupport.view(main, R.id.rb_main_mine).performClick();
        AppTestSupport.idle();
        tap(MineScreens.mineTab(main), R.id.ly_sz);
        AppTestSupport.click(app.follow(SettingsActivity.class), R.id.ly_new_message_notify);
        notify = app.follow(NewMessageNotifyActivity.class);
        assertEquals("已关闭", AppTestSupport.text(notify, R.id.tv_isOpen));
        assertFalse(((CompoundButton) AppTestSupport.view(notify, R.id.switch_shake)).isChecked());
        // Restores both flags so the shared singleton does not carry this test's state into the
        // next test.
        CommonVariable.INSTANCE.setShake(true);
        CommonVariable.INSTANCE.setTones(true);
    }
}
