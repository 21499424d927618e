package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering by phone from Login hands the new account back to Login's account field, and the
 * account logs in: an employee's phone joins the BOSS's organisation, so the package check meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void registeredPhoneFillsTheLogin() {
        LoginActivity login = app.reachLogin();
        AppTestSupport.click(login, R.id.tv_register_code);
        RegisterActivity register = app.follow(RegisterActivity.class);
        // 周婷, an employee that lijing added, has no account yet
        AppTestSupport.type(register, R.id.edt_phone, "13800138007");
        AppTestSupport.click(register, R.id.btn_code);
        assertEquals("验证码发送成功", AppTestSupport.waitForToast("验证码发送成功"));
        AppTestSupport.type(register, R.id.edt_code, "123456");
        AppTestSupport.type(register, R.id.ly_password, "pass1234");
        AppTestSupport.click(register, R.id.btn_submit);
        AppTestSupport.click(AppTestSupport.waitForDialog("注册成功"), R.id.btn_affirm);
        app.back(register);
        assertEquals("13800138007", AppTestSupport.text(login, R.id.ly_edt_account));
        AppTestSupport.type(login, R.id.ly_password, "pass1234");
        AppTestSupport.click(login, R.id.btn_login);
        AppTestSupport.waitForDialog("套餐未购买或已到期");
    }
}
