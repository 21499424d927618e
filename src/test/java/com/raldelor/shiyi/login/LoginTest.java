/*
 * Covers the login screen's own field checks, the server's refusals, and where each kind of
 * account is sent after logging in. Each test gets a fresh AppTestSupport that is closed after it,
 * and most reach Login through it before they call its login helper. Tests that expect no move
 * assert that no activity was started.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.PerfectInfoActivity;
import com.raldelor.shiyi.module.mine.rzjg.RZJGActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in, and where each kind of account goes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void loginReachesMainAndKeepsTheLogin() {
        app.reachMain();
        // A successful login stores both the account and the password in the login preferences.
        assertEquals(AppTestSupport.USER, AppTestSupport.prefs("login").getString("userName", ""));
        assertEquals(AppTestSupport.PASSWORD, AppTestSupport.prefs("login").getString("password", ""));
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginActivity login = app.reachLogin();
        // With both fields empty the account check fires first, and the password check shows only
        // once an account is typed.
        AppTestSupport.click(login, R.id.btn_login);
        assertEquals("账号不能为空", AppTestSupport.waitForToast("账号不能为空"));
        AppTestSupport.type(login, R.id.ly_edt_account, AppTestSupport.USER);
        AppTestSupport.click(login, R.id.btn_login);
        assertEquals("密码不能为空", AppTestSupport.waitForToast("密码不能为空"));
        // The condition never holds, so this waits out the whole time limit and gives any login
        // request time to start a screen before the check below.
        AppTestSupport.waitFor(() -> false, 300);
        assertNull(AppTestSupport.peekStarted());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        LoginActivity login = app.reachLogin();
        app.login(login, AppTestSupport.USER, "wrong-password");
        // The refusal text comes from the server's reply.
        assertEquals("账号或密码错误", AppTestSupport.waitForToast("账号或密码错误"));
        assertNull(AppTestSupport.peekStarted());
    }

    @Test
    public void approvalStatesShowTheirDialog() {
        LoginActivity login = app.reachLogin();
        // the stand-in's data gives no package: its approved user meets the package check
        String[][] cases = {{"liuyang", "审核中"}, {"chenchen", "认证失败"}, {AppTestSupport.USER, "套餐未购买或已到期"}};
        for (String[] account : cases) {
            app.login(login, account[0], AppTestSupport.PASSWORD);
            Dialog dialog = AppTestSupport.waitForDialog(account[1]);
            AppTestSupport.click(dialog, R.id.btn_affirm);
            // No screen is started, so the same login screen serves the next row.
            assertNull(AppTestSupport.peekStarted());
        }
    }

    @Test
    public void accountWithoutOrganizationGoesToCertification() {
        LoginActivity login = app.reachLogin();
        app.login(login, "zhaoli", AppTestSupport.PASSWORD);
        // An account with no organisation is sent to certification instead of Main.
        app.follow(RZJGActivity.class);
    }

    @Test
    public void firstLoginAsksForTheProfile() {
        Backend.setExpireTime("zhangmin", 365);
        LoginActivity login = app.reachLogin();
        app.login(login, "zhangmin", AppTestSupport.PASSWORD);
        AppTestSupport.click(AppTestSupport.waitForDialog("首次登陆"), R.id.btn_affirm);
        PerfectInfoActivity perfectInfo = app.follow(PerfectInfoActivity.class);
        Intent intent = perfectInfo.getIntent();
        // The profile form receives the account, the password and the account's phone as extras.
        assertEquals("zhangmin", intent.getStringExtra("account"));
        assertEquals(AppTestSupport.PASSWORD, intent.getStringExtra("password"));
        assertEquals("13800138002", intent.getStringExtra("phone"));
    }
}
