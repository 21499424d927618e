package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.backend.Backend;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;
import com.raldelor.shiyi.module.login.SplashActivity;
import com.raldelor.shiyi.module.login.TempActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher (Splash) goes to Login, or logs in by itself with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void splashGoesToLoginWithoutStoredLogin() {
        SplashActivity splash = app.launchApp();
        assertTrue(AppTestSupport.texts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.app_name)));
        LoginActivity login = app.follow(LoginActivity.class);
        assertEquals("", AppTestSupport.text(login, R.id.ly_edt_account));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginLogsInByItself() {
        Backend.setExpireTime(AppTestSupport.USER, 365);
        AppTestSupport.storeLogin(AppTestSupport.USER, AppTestSupport.PASSWORD);
        app.launchApp();
        app.follow(MainActivity.class);
    }

    @Test
    public void storedLoginWithoutAPackageGoesToLogin() {
        AppTestSupport.storeLogin(AppTestSupport.USER, AppTestSupport.PASSWORD);
        app.launchApp();
        LoginActivity login = app.follow(LoginActivity.class);
        assertEquals(AppTestSupport.USER, AppTestSupport.text(login, R.id.ly_edt_account));
    }

    @Test
    public void advertFetchedAtOneStartCountsDownAtTheNext() {
        app.launchApp();
        // the advert is kept when its reply comes, which must be before Splash closes
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.prefs("splash").getString("advert", "").contains("冬季焕肤季")));
        app.follow(LoginActivity.class);
        app.close();
        SplashActivity splash = app.launchApp();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(splash, R.id.tv_jump).equals("跳转 3S")));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.text(splash, R.id.tv_jump).equals("跳转 2S")));
        app.follow(LoginActivity.class);
    }

    @Test
    public void theScreenAPushOpensClosesOnceWhenTheUserLeavesIt() {
        TempActivity push = app.launch(TempActivity.class);
        app.leave(push);
        assertTrue(push.isFinishing());
    }
}
