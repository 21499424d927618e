package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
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

/** Job 7: Main hosts the client, marketing and mine tabs and the entry to the share hub. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    /** The name of the tab page Main shows. */
    private static String shownTab(MainActivity main) {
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
        assertEquals("ClientFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_manage);
        assertEquals("ManageFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_mine);
        assertEquals("MineFragment", shownTab(main));
        AppTestSupport.click(main, R.id.rb_main_client);
        assertEquals("ClientFragment", shownTab(main));
        AppTestSupport.click(main, R.id.tv_main_share);
        assertEquals("com.raldelor.shiyi.module.share.ShareActivity",
                AppTestSupport.peekStarted().getComponent().getClassName());
    }

    @Test
    public void isFinishEndsTheSessionAndGoesToLogin() {
        app.reachMain();
        app.launch(new Intent(AppTestSupport.app(), MainActivity.class).putExtra("isFinish", true), MainActivity.class);
        LoginActivity login = app.follow(LoginActivity.class);
        assertEquals(AppTestSupport.USER, AppTestSupport.text(login, R.id.ly_edt_account));
        assertNull(CommonVariable.INSTANCE.getUser());
        assertEquals("", CommonVariable.INSTANCE.getToken());
    }
}
