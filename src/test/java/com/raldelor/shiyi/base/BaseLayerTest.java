/*
 * Tests the base layer's request plumbing against a local HTTP server started for each test, whose
 * one handler records each request's method, raw query and body and answers with whatever JSON the
 * test last put in reply. setUp points the app at that server through the shiyi.api.base property
 * and seeds CommonVariable with the token, common token and user U1 that requests must carry;
 * tearDown stops the server and clears the user and token. Replies reach the view asynchronously,
 * so tests call awaitEvents, which idles the main looper until the view's callbacks have landed in
 * events. The last two tests check code-to-label rules and ClientHelper's contact cache.
 */
package com.raldelor.shiyi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.mvp.IBaseView;
import com.raldelor.shiyi.base.mvp.QuickPresenter;
import com.raldelor.shiyi.bean.UserBean;
import com.raldelor.shiyi.bean.client.ClientListBean;
import com.raldelor.shiyi.db.helper.ClientHelper;
import com.raldelor.shiyi.network.RetrofitHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base layer's request plumbing (QuickPresenter, MyObserver, RetrofitHelper's interceptor)
 * against a small local server whose replies each test chooses, the code-to-label rules and the
 * local contact cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /**
     * Recreated in setUp for every test and bound to a free port, so tests never share a server.
     */
    private HttpServer server;
    /**
     * Volatile because the test thread writes it while the server's handler thread reads it for
     * each reply.
     */
    private volatile String reply = "{}";
    /**
     * One "METHOD rawQuery" entry per request, in arrival order; synchronized because the handler
     * thread appends to it.
     */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    /**
     * The request bodies, index for index with queries.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * One entry per view callback: "success", or "failed <message> <code>"; awaitEvents waits on
     * its size.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records only the outcome callbacks; with an empty code, onFailed("密码错误", "") records "failed
     * 密码错误 " with a trailing space, as the post test expects.
     */
    private final IBaseView view = new IBaseView() {
        @Override public void onSuccess(Object any) { events.add("success"); }
        @Override public void onFailed(String errorMsg, String errorCode) { events.add("failed " + errorMsg + " " + errorCode); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; getAddress() gives the chosen one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" catches every path, so any endpoint the app calls is recorded
        // and answered the same way.
        server.createContext("/", exchange -> {
            // getRawQuery() is null when there is no query string, which would be recorded as
            // "POST null".
            queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            bodies.add(read(exchange.getRequestBody()));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is sent up front, so the response is fixed-length rather than
            // chunked.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        // The app's requests go to this base, which is why the assertions on queries and bodies
        // see what the app sent.
        System.setProperty("shiyi.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // These session values are what the assertions look for: token=tok in bodies and GET
        // queries, token=common and userNo=U1 on JSON posts.
        CommonVariable.INSTANCE.setDomainName("");
        CommonVariable.INSTANCE.setToken("tok");
        CommonVariable.INSTANCE.setCommonToken("common");
        UserBean user = new UserBean();
        user.setUserNo("U1");
        CommonVariable.INSTANCE.setUser(user);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // CommonVariable is a process-wide singleton, so the user and token are cleared to keep
        // them from leaking into the next test.
        CommonVariable.INSTANCE.setUser(null);
        CommonVariable.INSTANCE.setToken("");
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes the bytes as UTF-8, so Chinese
     * text in bodies compares correctly.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so posted callbacks run, then
     * asserts the exact count; an extra callback fails just like a missing one, and the message
     * lists what arrived.
     */
    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(events.toString(), count, events.size());
    }

    /**
     * A fresh presenter per request, attached to view so its callbacks reach events.
     */
    private QuickPresenter presenter() {
        QuickPresenter presenter = new QuickPresenter();
        presenter.attachView(view);
        return presenter;
    }

    @Test
    public void postSendsJsonWithSessionAndRoutesTheReply() throws Exception {
        // Three replies in turn exercise the success path, a failure carrying failureDetail, and
        // the UNPASS flag.
        reply = "{\"success\":\"success\"}";
        presenter().add("phoneNo", "13800000000").post(body -> RetrofitHelper.INSTANCE.getCenter().changePassword(body));
        awaitEvents(1);
        assertEquals("success", events.get(0));
        String body = bodies.get(0);
        // The body holds the added parameter plus userNo and token taken from CommonVariable.
        assertTrue(body, body.contains("\"phoneNo\":\"13800000000\"") && body.contains("\"userNo\":\"U1\"") && body.contains("\"token\":\"tok\""));
        // The interceptor appends the common token and userNo to JSON posts.
        assertEquals("POST token=common&userNo=U1", queries.get(0));

        // A failure with failureDetail passes the detail as the message and an empty code.
        reply = "{\"success\":\"fail\",\"failureDetail\":\"密码错误\"}";
        presenter().post(body2 -> RetrofitHelper.INSTANCE.getCenter().changePassword(body2));
        awaitEvents(2);
        assertEquals("failed 密码错误 ", events.get(1));

        // The UNPASS flag is turned into the login_again string with code -100, the code
        // LoginActivity's expiry handling reacts to below.
        reply = "{\"success\":\"fail\",\"flag\":\"UNPASS\"}";
        presenter().post(body3 -> RetrofitHelper.INSTANCE.getCenter().changePassword(body3));
        awaitEvents(3);
        assertEquals("failed " + RuntimeEnvironment.getApplication().getString(R.string.login_again) + " -100", events.get(2));
    }

    @Test
    public void getSendsItsParametersWithoutTheJsonSessionQuery() throws Exception {
        reply = "{\"success\":\"1\"}";
        presenter().add("page", 2).get(map -> RetrofitHelper.INSTANCE.getCenter().getServerTime(map));
        awaitEvents(1);
        assertEquals("success", events.get(0));
        String query = queries.get(0);
        // A GET carries its parameters and the session token in the query, but not the common
        // token that JSON posts get.
        assertTrue(query, query.startsWith("GET ") && query.contains("page=2") && query.contains("token=tok"));
        assertFalse(query, query.contains("common"));
    }

    /**
     * A -100 failure shows a dialog; confirming it removes the stored password and starts
     * MainActivity with isFinish=true while the login screen finishes.
     */
    @Test
    public void sessionExpiryClearsTheStoredPasswordAndEndsTheSession() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.raldelor.shiyi.AppTestSupport support = new com.raldelor.shiyi.AppTestSupport();
        // Stores a password first, so the assertion after the confirm shows the key was removed.
        com.raldelor.shiyi.utils.SharedPrefsUtil.INSTANCE.putValue(app, "login", "password", "secret");
        com.raldelor.shiyi.module.login.LoginActivity activity = support.launch(com.raldelor.shiyi.module.login.LoginActivity.class);
        activity.onFailed("登录已过期", "-100");
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_affirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("login", 0).contains("password"));
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.raldelor.shiyi.module.MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFinish", false));
        assertTrue(activity.isFinishing());
        support.close();
    }

    @Test
    public void failedUploadIsToldOnTheMainThread() throws Exception {
        java.io.File file = java.io.File.createTempFile("upload", ".jpg");
        // Stopping the server first makes the upload's connection fail; getAddress() still returns
        // the old port.
        server.stop(0);
        RetrofitHelper.INSTANCE.postAndFile("http://127.0.0.1:" + server.getAddress().getPort() + "/upload",
                Collections.emptyMap(), result -> kotlin.Unit.INSTANCE, "file", file, "", null);
        long end = System.currentTimeMillis() + 10_000;
        // The failure is shown as a toast, so the loop idles the main looper until one appears or
        // ten seconds pass.
        while (org.robolectric.shadows.ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void codesMapToLabels() {
        CommonVariable v = CommonVariable.INSTANCE;
        assertEquals("BOSS", v.nameWithServerUserType("BOSS"));
        assertEquals("总监", v.nameWithServerUserType("DIRECTOR"));
        assertEquals("顾问", v.nameWithServerUserType("ORG"));
        assertEquals("已收货", v.orderType("QR"));
        assertEquals("待收货", v.orderType(""));
        assertEquals("已过期", v.bookingType("D"));
        // An unknown booking code passes through unchanged.
        assertEquals("X", v.bookingType("X"));
        assertEquals("预约医生", v.marketingStatisticsTypeToDesc("DOCTOR"));
        assertEquals("全部", v.marketingStatisticsTypeToDesc(null));
        // The int and Long overloads are pinned to different labels for the same number 3.
        assertEquals("三度", v.getUserNodeDuStr(3));
        assertEquals("零度", v.getUserNodeDuStr(3L));
    }

    /**
     * update keeps one list per id and flag: id 1 with true holds Z1, id 1 with false holds an
     * empty list, an id never stored gives null, and clear drops everything.
     */
    @Test
    public void contactCacheKeepsEachListPerDepth() {
        ClientListBean.OneConnectionsBean contact = new ClientListBean.OneConnectionsBean();
        contact.setUserNo("Z1");
        List<ClientListBean.OneConnectionsBean> all = new ArrayList<>(Collections.singletonList(contact));
        ClientHelper.INSTANCE.update(all, 1L, true);
        ClientHelper.INSTANCE.update(new ArrayList<>(), 1L, false);
        assertEquals("Z1", ClientHelper.INSTANCE.queryById(1L, true).get(0).getUserNo());
        assertEquals(0, ClientHelper.INSTANCE.queryById(1L, false).size());
        assertNull(ClientHelper.INSTANCE.queryById(2L, true));
        ClientHelper.INSTANCE.clear();
        assertNull(ClientHelper.INSTANCE.queryById(1L, true));
    }
}
