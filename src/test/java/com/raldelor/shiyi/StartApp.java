package com.raldelor.shiyi;

import android.app.Activity;

import com.raldelor.shiyi.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app in its host (Robolectric) against the backend stand-in, from
 * the launcher activity on, and prints each screen it reaches with its visible texts: Splash,
 * then Login, then what logging in with the stand-in's user shows: the package dialog, since the
 * stand-in gives no user a package (only a test grants one). Its name keeps it out of the normal
 * test run; start it with {@code mvn -q test -Dtest=StartApp} (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport app = new AppTestSupport();
        System.out.println("backend stand-in: " + System.getProperty("shiyi.api.base"));
        try {
            Activity screen = app.launchApp();
            print(screen);
            screen = app.followAny();
            print(screen);
            if (screen instanceof LoginActivity) {
                System.out.println("logging in as " + AppTestSupport.USER);
                app.login(screen, AppTestSupport.USER, AppTestSupport.PASSWORD);
                // the loading dialog (no text) shows until the login's reply comes
                AppTestSupport.waitFor(() -> AppTestSupport.peekStarted() != null
                        || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && !AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).isEmpty()));
                if (AppTestSupport.peekStarted() != null) {
                    screen = app.followAny();
                }
                print(screen);
            }
        } finally {
            app.close();
        }
    }

    private static void print(Activity screen) {
        System.out.println("screen " + AppTestSupport.describe(screen));
    }
}
