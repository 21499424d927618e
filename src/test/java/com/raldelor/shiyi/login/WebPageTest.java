/*
 * Opens the user agreement and the privacy page from Login, and checks each web screen's title and
 * the address its WebView last loaded.
 */
package com.raldelor.shiyi.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.module.WebActivity;
import com.raldelor.shiyi.module.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agreement and the privacy page open from Login. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private final AppTestSupport app = new AppTestSupport();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void agreementAndPrivacyPagesOpen() {
        LoginActivity login = app.reachLogin();
        AppTestSupport.click(login, R.id.tv_user_agreement);
        WebActivity agreement = app.follow(WebActivity.class);
        assertEquals("示例企业版用户协议", AppTestSupport.text(agreement, R.id.tv_toolbar_title));
        assertEquals("https://agreement-host.example/user-management/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        // Going back closes the first web screen, so the next click starts from Login again.
        app.back(agreement);

        AppTestSupport.click(login, R.id.tv_rule);
        WebActivity privacy = app.follow(WebActivity.class);
        assertEquals("隐私政策", AppTestSupport.text(privacy, R.id.tv_toolbar_title));
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        // The privacy page is loaded from the app's bundled assets, unlike the agreement, which is
        // loaded over HTTPS.
        assertEquals("file:///android_asset/privacy.html", url);
    }
}
