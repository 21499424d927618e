/*
 * Switches Main's bottom tabs and reads which page is showing. It then restarts the backend to
 * check that an out-of-date token sends the user back to Login with the session cleared. shownTab
 * finds the page by looking for the fragment in Main's frame that is not hidden, so the tab checks
 * rely on the other pages being hidden.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main hosts the client, marketing and mine tabs and the entry to the share hub; an expired session ends at Login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    /** The name of the tab page Main shows. */
    private static String shownTab(MainActivity main) {
        // Scans every fragment Main's manager holds and returns the simple class name of the first
        // one in the main frame that is not hidden, or null when there is none.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_frameLayout && !fragment.isHidden()) {
                return fragment.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndShareOpensTheHub() {
        MainActivity main = app.reachMain();
        // Main opens on the client tab.
        assertEquals("ClientFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_manage);
        assertEquals("ManageFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_mine);
        assertEquals("MineFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_client);
        assertEquals("ClientFragment", shownTab(main));
        AppTestSupport.click(main, R.id.tv_main_share);
        // Share starts the hub screen, which is checked by its class name.
        assertEquals("com.raldelor.shiyi.module.share.ShareActivity",
                AppTestSupport.peekStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionEndsAtLogin() {
        MainActivity main = app.reachMain();
        // the stand-in restarts: the token the app holds is not one it issued any more
        AppTestSupport.startBackend();
        // Opening the mine tab is where the old token is met here.
        AppTestSupport.click(main, R.id.rb_main_mine);
        AppTestSupport.click(AppTestSupport.waitForDialog("登录已过期"), R.id.btn_affirm);
        app.follow(MainActivity.class);
        LoginActivity login = app.follow(LoginActivity.class);
        assertEquals(AppTestSupport.USER, AppTestSupport.text(login, R.id.ly_edt_account));
        // After the expiry, Login keeps the account but empties the password field, and the shared
        // user and token are cleared.
        assertEquals("", AppTestSupport.text(login, R.id.ly_password));
        assertNull(CommonVariable.INSTANCE.getUser());
        assertEquals("", CommonVariable.INSTANCE.getToken());
    }
}
