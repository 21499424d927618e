/*
 * Walks through applying for an account from the login screen. The user enters a name, company and
 * phone, requests an SMS code, submits, and then dismisses the success panel. A second test covers
 * the phone check that runs before any code is requested.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.login.ApplyUserActivity;
import com.raldelor.shiyi.module.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying for an account from Login (SMS code with countdown, then the application). */
@RunWith(RobolectricTestRunner.class)
public class ApplyUserTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void applicationShowsTheSuccessPanel() {
        LoginActivity login = app.reachLogin();
        // The register link on the login screen opens the application screen.
        AppTestSupport.click(login, R.id.tv_register);
        ApplyUserActivity apply = app.follow(ApplyUserActivity.class);
        AppTestSupport.type(apply, R.id.edt_apply_name, "周敏");
        AppTestSupport.type(apply, R.id.edt_apply_company, "周敏皮肤管理中心");
        AppTestSupport.type(apply, R.id.edt_apply_phone, "13912345678");
        AppTestSupport.click(apply, R.id.tv_applly_code);
        assertEquals("短信验证码已发送!", AppTestSupport.waitForToast("短信验证码已发送!"));
        // Once the code is sent, the code button turns into a countdown label that starts with the
        // resend text.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(apply, R.id.tv_applly_code).startsWith("重新发送(")));
        AppTestSupport.type(apply, R.id.edt_apply_code, "123456");
        AppTestSupport.click(apply, R.id.tv_apply_to);
        // A successful application replaces the form with the success panel, and the submit button
        // becomes its dismiss button.
        assertTrue(AppTestSupport.waitFor(() -> apply.findViewById(R.id.lin_apply_success).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, apply.findViewById(R.id.lin_apply_edt).getVisibility());
        assertEquals("我知道了", AppTestSupport.text(apply, R.id.tv_apply_to));
        AppTestSupport.click(apply, R.id.tv_apply_to);
        // Tapping that button again finishes the screen.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyCode() {
        app.reachLogin();
        // launch opens the application screen directly, without going through the register link.
        ApplyUserActivity apply = app.launch(ApplyUserActivity.class);
        AppTestSupport.type(apply, R.id.edt_apply_phone, "1441234567");
        AppTestSupport.click(apply, R.id.tv_applly_code);
        // A ten-digit number is refused with a toast.
        assertEquals("电话号码格式错误", AppTestSupport.waitForToast("电话号码格式错误"));
        AppTestSupport.type(apply, R.id.edt_apply_phone, "14412345678");
        AppTestSupport.click(apply, R.id.tv_applly_code);
        // With a 144 prefix the code button keeps its first label, so no code was sent and no
        // countdown began.
        assertEquals("获取验证码", AppTestSupport.text(apply, R.id.tv_applly_code));
    }
}
