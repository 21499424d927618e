/*
 * Exercises the retrieve-password screen along the full path: phone lookup, then the code, then a
 * new password that afterwards logs in. It also checks the refusals for an empty or malformed
 * phone and for submitting before any code was asked for. The last two tests reach Login first and
 * then launch the screen directly.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.RetrievePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Retrieving a password (phone lookup, code, new password), then logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void newPasswordLogsIn() {
        // The expiry lets the login with the new password pass the package check and reach Main.
        Backend.setExpireTime(AppTestSupport.USER, 365);
        LoginActivity login = app.reachLogin();
        AppTestSupport.click(login, R.id.tv_forget_password);
        RetrievePasswordActivity retrieve = app.follow(RetrievePasswordActivity.class);
        AppTestSupport.type(retrieve, R.id.ly_phone, AppTestSupport.USER);
        AppTestSupport.click(retrieve, R.id.btn_code);
        // Asking for a code first shows a dialog that names the looked-up phone by its last
        // digits, and confirming that dialog sends the code.
        AppTestSupport.click(AppTestSupport.waitForDialog("尾号8000"), R.id.btn_affirm);
        assertEquals("验证码发送成功", AppTestSupport.waitForToast("验证码发送成功"));
        AppTestSupport.type(retrieve, R.id.edt_code, "123456");
        AppTestSupport.type(retrieve, R.id.ly_password_new, "newpass88");
        AppTestSupport.click(retrieve, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("密码修改成功"), R.id.btn_affirm);
        // A changed password leads back to Login, where the new password is then used.
        LoginActivity again = app.follow(LoginActivity.class);
        app.login(again, AppTestSupport.USER, "newpass88");
        app.follow(MainActivity.class);
    }

    @Test
    public void malformedPhoneIsRefused() {
        app.reachLogin();
        RetrievePasswordActivity retrieve = app.launch(RetrievePasswordActivity.class);
        AppTestSupport.click(retrieve, R.id.btn_code);
        assertEquals("帐号不能为空", AppTestSupport.waitForToast("帐号不能为空"));
        // Ten digits is one short of the eleven a mobile number has, so the format check refuses
        // it.
        AppTestSupport.type(retrieve, R.id.ly_phone, "1380013800");
        AppTestSupport.click(retrieve, R.id.btn_code);
        assertEquals("手机号码格式错误!", AppTestSupport.waitForToast("手机号码格式错误!"));
    }

    @Test
    public void submitBeforeAskingForACodeIsRefused() {
        app.reachLogin();
        // Launched directly, the screen has never requested a code, so submit is refused even with
        // every field filled in.
        RetrievePasswordActivity retrieve = app.launch(RetrievePasswordActivity.class);
        AppTestSupport.type(retrieve, R.id.ly_phone, AppTestSupport.USER);
        AppTestSupport.type(retrieve, R.id.edt_code, "123456");
        AppTestSupport.type(retrieve, R.id.ly_password_new, "newpass88");
        AppTestSupport.click(retrieve, R.id.btn_submit);
        assertEquals("请先获取验证码", AppTestSupport.waitForToast("请先获取验证码"));
    }
}
