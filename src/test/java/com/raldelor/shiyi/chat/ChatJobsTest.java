/*
 * End-to-end chat tests driven through the UI from the app's start, using AppTestSupport to
 * launch, follow started screens, click, type and wait, and ChatServer for the IM server plus a
 * customer Peer that logs in on its own to send, receive and watch the user's presence. Before
 * each test ChatServer is started and the message and room tables are emptied, since the app keeps
 * its database open between tests; after each, the app is closed, its IM service logged out and
 * cleared, and ChatServer started again. A typical test binds the service, opens the chat with
 * openChat, waits until the peer sees the user online, then acts and checks both what the peer
 * received and the chat list's rows and stored messages.
 */
package com.raldelor.shiyi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.R;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.entity.MsgTimeEntity;
import com.raldelor.shiyi.db.helper.ChatRoomHelper;
import com.raldelor.shiyi.db.helper.DaoHelper;
import com.raldelor.shiyi.db.helper.MsgEntityHelper;
import com.raldelor.shiyi.module.MainActivity;
import com.raldelor.shiyi.module.chat.ChatActivity;
import com.raldelor.shiyi.module.chat.ChatHistotyActivity;
import com.raldelor.shiyi.module.chat.bean.AudioMsgBean;
import com.raldelor.shiyi.module.chat.bean.MsgBeanJson;
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus;
import com.raldelor.shiyi.module.chat.bean.MsgType;
import com.raldelor.shiyi.module.chat.bean.Received;
import com.raldelor.shiyi.module.chat.location.LocationData;
import com.raldelor.shiyi.module.chat.location.SendLocationActivity;
import com.raldelor.shiyi.module.chat.location.ShowLocationActivity;
import com.raldelor.shiyi.module.customer.CustomerDetActivity;
import com.raldelor.shiyi.module.mine.SettingsActivity;
import com.raldelor.shiyi.service.ChartUtils;
import com.raldelor.shiyi.utils.AppUtil;
import com.raldelor.shiyi.widget.RecordButton;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The chat jobs, each from the app's start: Main, a customer's detail, "发消息". */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * One per test instance; it keeps the activity controllers that controllerOf reads by
     * reflection.
     */
    final AppTestSupport app = new AppTestSupport();

    @Before
    public void server() throws Exception {
        // Started before any app code runs, so the app's IM login during openChat finds a server.
        ChatServer.start();
        // the chat tables outlive a test (the app keeps its database open)
        DaoHelper.INSTANCE.getDaoSession().getMsgEntityDao().deleteAll();
        DaoHelper.INSTANCE.getDaoSession().getRoomEntityDao().deleteAll();
    }

    @After
    public void close() throws Exception {
        // The app is closed first, then its IM service is logged out, matching the order of the
        // app's own logout.
        app.close();
        // the app's logout path: the IM service goes offline and disconnects
        if (AppUtil.INSTANCE.getImSer() != null) {
            AppUtil.INSTANCE.getImSer().logout();
            // AppUtil is a singleton, so the reference is cleared to keep the next test from
            // reaching this test's service.
            AppUtil.INSTANCE.setImSer(null);
        }
        ChatServer.start();
    }

    /** Logs in (the app's IM service logs in too) and opens the chat with the customer 林小雨. */
    ChatActivity openChat() {
        // Waits until the home list holds at least five entries; the entry at position 2 is the
        // customer whose detail then shows 林小雨.
        MainActivity main = app.reachMain();
        RecyclerView list = main.findViewById(R.id.common_RecyclerView);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5));
        // A RecyclerView only has holders for laid-out positions, so it scrolls there and idles
        // before asking for the holder.
        list.scrollToPosition(2);
        AppTestSupport.idle();
        AppTestSupport.click(list.findViewHolderForAdapterPosition(2).itemView);
        CustomerDetActivity detail = app.follow(CustomerDetActivity.class);
        // The detail fills in after its request returns, so the name is awaited rather than read
        // at once.
        assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(detail, R.id.tv_cus_det_name))));
        AppTestSupport.click(detail, R.id.frame_cus_send_message);
        return app.follow(ChatActivity.class);
    }

    /**
     * The adapter's live data list, time rows (MsgTimeEntity) included, so indexes match adapter
     * positions.
     */
    private static List<MsgEntity> rows(RecyclerView list) {
        @SuppressWarnings("unchecked")
        List<MsgEntity> data = ((BaseQuickAdapter<MsgEntity, ?>) list.getAdapter()).getData();
        return data;
    }

    /**
     * Builds a text message as the app itself sends one: the body from ChartUtils, plus username,
     * an empty avatar and sendtime extensions that the app reads for the sender.
     */
    private static Message fromCustomer(String text) {
        MsgEntity entity = new MsgEntity();
        entity.setMsgType(MsgType.TEXT.name());
        entity.setMsgText(text);
        Message message = new Message();
        message.setBody(ChartUtils.newSendTextMsgContents(entity));
        message.addExtension(new Received("username", "林小雨"));
        message.addExtension(new Received("avatar", ""));
        message.addExtension(new Received("sendtime", ChartUtils.newSendMsgTime()));
        return message;
    }

    @Test
    public void customerAndUserExchangeMessagesThroughTheServer() throws Exception {
        ChatServer.bindService();
        // The peer is closed by try-with-resources, so its connection ends even when an assertion
        // fails.
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            // the room is stored, the quick phrases came from the server, the header shows presence
            assertNotNull(ChatRoomHelper.INSTANCE.getByRoomNo(ChatServer.CUSTOMER));
            RecyclerView phrases = chat.findViewById(R.id.recy_chat_com_msg_menu);
            // Three quick phrases, the number ChatServer's reply gives.
            assertTrue(AppTestSupport.waitFor(() -> phrases.getAdapter().getItemCount() == 3));
            // Presence is polled through the peer, whose exceptions count as offline, until the
            // peer sees the user.
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));
            assertTrue(AppTestSupport.waitFor(
                    () -> "林小雨(在线)".equals(AppTestSupport.text(chat, R.id.tv_chat_user_state))));

            // the customer writes: stored as read (the room is open) and shown under a time row
            customer.send(fromCustomer("你好[/微笑]"), me);
            RecyclerView list = chat.findViewById(R.id.recy_im_chat);
            assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 2));
            assertTrue(rows(list).get(0) instanceof MsgTimeEntity);
            assertEquals("你好[/微笑]", rows(list).get(1).getMsgText());
            List<MsgEntity> stored = MsgEntityHelper.INSTANCE.getRoomMessageByPage(ChatServer.CUSTOMER, null);
            assertEquals(1, stored.size());
            // Stored as READ rather than unread because the room is open while it arrives.
            assertEquals(MsgSendStatus.READ.name(), stored.get(0).getMsgStatus());

            // the emoji panel types an emoji's code, drawn as its image
            AppTestSupport.click(chat, R.id.imgEmo);
            // The emoji grid is the first child of rlEmotion; position 0 is the emoji whose code
            // is [/微笑].
            RecyclerView emojis = (RecyclerView) ((ViewGroup) chat.findViewById(R.id.rlEmotion)).getChildAt(0);
            AppTestSupport.idle();
            AppTestSupport.click(emojis.findViewHolderForAdapterPosition(0).itemView);
            EditText input = chat.findViewById(R.id.et_content);
            assertEquals("[/微笑]", input.getText().toString());
            assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

            // a quick phrase of the first kind goes into the input as it is
            AppTestSupport.click(chat, R.id.lin_chat_user_msg);
            RecyclerView texts = chat.findViewById(R.id.recy_chat_com_msg_text);
            texts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            texts.layout(0, 0, 1080, 1920);
            AppTestSupport.click(texts.findViewHolderForAdapterPosition(1).itemView);
            // The phrase replaces the input's content, so the emoji typed before is gone.
            assertEquals("请问有什么可以帮您？", input.getText().toString());

            // the user answers: the customer gets it in the app's format, and it is marked sent
            AppTestSupport.type(chat, R.id.et_content, "明天见");
            AppTestSupport.click(chat, R.id.btn_send);
            // Waits up to ten seconds for the peer to receive; poll returns null on timeout, which
            // the next assertion reports.
            Message got = customer.received.poll(10, TimeUnit.SECONDS);
            assertNotNull("the customer got nothing", got);
            // The body is the app's JSON wrapper for a text, and username carries the logged-in
            // user's name.
            assertEquals("{\"text\":\"明天见\"}", got.getBody());
            assertEquals("李静", ((StandardExtensionElement) got.getExtension("username", Received.NAME_SPACE)).getText());
            AppTestSupport.idle();
            // The sent message is appended last and flips to SENT once the send succeeds.
            MsgEntity sent = rows(list).get(rows(list).size() - 1);
            assertEquals("明天见", sent.getMsgText());
            assertEquals(MsgSendStatus.SENT.name(), sent.getMsgStatus());
            // Two stored rows: the customer's message and the user's answer.
            assertEquals(2, MsgEntityHelper.INSTANCE.getRoomMessageByPage(ChatServer.CUSTOMER, null).size());

            // 客户资料: the profile of the chat's peer, asked for by its chat account
            AppTestSupport.click(chat, R.id.lin_chat_user_info);
            CustomerDetActivity profile = app.follow(CustomerDetActivity.class);
            assertTrue(AppTestSupport.waitFor(() -> "林小雨".equals(AppTestSupport.text(profile, R.id.tv_cus_det_name))));
        }
    }

    /**
     * Any exception while asking counts as offline, so waitFor keeps polling instead of failing
     * the test.
     */
    private static boolean online(ChatServer.Peer peer, String userNo) {
        try {
            return peer.seesOnline(userNo);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void aPickedPictureIsUploadedThenSent() throws Exception {
        ChatServer.bindService();
        // Granted up front, so the picker tap goes straight to the system picker.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a real 40x30 PNG to the cache dir, the file the picker answers with.
        File picture = new File(AppTestSupport.app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));

            // "+", then "相册": the system picker answers with a picture
            AppTestSupport.click(chat, R.id.imgAdd);
            AppTestSupport.click(chat, R.id.rlPhoto);
            // A second tap is made only when the first started no activity for result.
            if (shadowOf(chat).peekNextStartedActivityForResult() == null) {
                AppTestSupport.click(chat, R.id.rlPhoto);
            }
            // Taking the intent removes it from the shadow's queue; its action shows the app asked
            // for content.
            ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            // Hands the file's Uri back as the picker's result, as the system would on return to
            // the chat.
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            AppTestSupport.idle();

            // the picture goes up to the server first; the customer gets its address
            Message got = customer.received.poll(15, TimeUnit.SECONDS);
            assertNotNull("the customer got nothing", got);
            MsgBeanJson body = new Gson().fromJson(got.getBody(), MsgBeanJson.class);
            assertTrue(body.getImage().startsWith("http"));
            RecyclerView list = chat.findViewById(R.id.recy_im_chat);
            // The last row's status changes to SENT after the upload and send, so it is polled
            // rather than read once.
            assertTrue(AppTestSupport.waitFor(() -> MsgSendStatus.SENT.name().equals(rows(list).get(rows(list).size() - 1).getMsgStatus())));
            MsgEntity sent = rows(list).get(rows(list).size() - 1);
            assertEquals(MsgType.IMAGE.name(), sent.getMsgType());
            // The stored message text holds the uploaded image's address, the same one the
            // customer got.
            assertEquals(body.getImage(), sent.getMsgText());
        }
    }

    /** "+", then "位置": the map opens at the device's fix with the places around it. */
    private SendLocationActivity openPlacePicker(ChatActivity chat) {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppTestSupport.click(chat, R.id.imgAdd);
        AppTestSupport.click(chat, R.id.rlLocation);
        if (shadowOf(AppTestSupport.app()).peekNextStartedActivity() == null) {
            AppTestSupport.click(chat, R.id.rlLocation);
        }
        return app.follow(SendLocationActivity.class);
    }

    // a phone's screen: the map snapshot is cropped to 800x400 pixels
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @Test
    public void aPickedPlaceIsSentAndOpensOnAMap() throws Exception {
        ChatServer.bindService();
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));
            SendLocationActivity pick = openPlacePicker(chat);
            RecyclerView places = pick.findViewById(R.id.recy_select_location);
            // Waits for at least two places, then picks the second so the sent place is not just
            // the first default.
            assertTrue(AppTestSupport.waitFor(() -> places.getAdapter().getItemCount() > 1));
            places.scrollToPosition(1);
            AppTestSupport.idle();
            View second = places.findViewHolderForAdapterPosition(1).itemView;
            // The title is kept to compare with the poi the customer receives.
            String place = ((TextView) second.findViewById(R.id.tvTitle)).getText().toString();
            AppTestSupport.click(second.findViewById(R.id.llOnePoiView));
            AppTestSupport.click(pick, R.id.tv_location_send);
            // Going back returns to the chat, where the upload and send continue.
            app.back(pick);

            // the snapshot is uploaded, then the place goes to the customer
            Message got = customer.received.poll(15, TimeUnit.SECONDS);
            assertNotNull("the customer got nothing", got);
            MsgBeanJson body = new Gson().fromJson(got.getBody(), MsgBeanJson.class);
            // The location is itself a JSON string inside the body, parsed in a second step.
            LocationData location = new Gson().fromJson(body.getLocation(), LocationData.class);
            assertEquals(place, location.getPoi());
            RecyclerView list = chat.findViewById(R.id.recy_im_chat);
            assertTrue(AppTestSupport.waitFor(() -> MsgSendStatus.SENT.name().equals(rows(list).get(rows(list).size() - 1).getMsgStatus())));
            MsgEntity sent = rows(list).get(rows(list).size() - 1);
            assertEquals(MsgType.LOCATION.name(), sent.getMsgType());
            // A location message stores the map snapshot's image address as its text.
            assertEquals(location.getImage(), sent.getMsgText());

            // tapping the message shows the place on a map
            list.scrollToPosition(rows(list).size() - 1);
            AppTestSupport.idle();
            View row = list.findViewHolderForAdapterPosition(rows(list).size() - 1).itemView;
            AppTestSupport.click(row.findViewById(R.id.chat_item_layout_content));
            ShowLocationActivity shown = app.follow(ShowLocationActivity.class);
            assertEquals(place, AppTestSupport.text(shown, R.id.tv_location_name));
            assertEquals(location.getAddress(), AppTestSupport.text(shown, R.id.tv_location_adress));
        }
    }

    // a small screen: the map snapshot is narrower than the 400-pixel crop
    @Config(qualifiers = "w320dp-h570dp-mdpi")
    @Test
    public void aPlaceIsSentFromASmallScreen() throws Exception {
        ChatServer.bindService();
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));
            SendLocationActivity pick = openPlacePicker(chat);
            RecyclerView places = pick.findViewById(R.id.recy_select_location);
            // One loaded place is enough; the send goes out with the picker's default choice.
            assertTrue(AppTestSupport.waitFor(() -> places.getAdapter().getItemCount() > 0));
            AppTestSupport.click(pick, R.id.tv_location_send);
            app.back(pick);
            assertNotNull("the customer got nothing", customer.received.poll(15, TimeUnit.SECONDS));
        }
    }

    @Test
    public void theUserIsOnlineFromLoginUntilLogout() throws Exception {
        ChatServer.bindService();
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            MainActivity main = app.reachMain();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue("the user never came online", AppTestSupport.waitFor(() -> online(customer, me)));

            // mine tab, settings, logout: the app goes offline, then ends its process
            AppTestSupport.view(main, R.id.rb_main_mine).performClick();
            AppTestSupport.idle();
            // The settings row exists only once the mine tab has been inflated.
            assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.ly_sz) != null));
            AppTestSupport.click(main, R.id.ly_sz);
            SettingsActivity settings = app.follow(SettingsActivity.class);
            AppTestSupport.click(settings, R.id.btn_submit);
            Dialog confirm = AppTestSupport.waitForDialog("确认退出");
            // The confirm's logout path ends the process, so the click runs inside
            // AppTestSupport.exitStatus.
            AppTestSupport.exitStatus(() -> confirm.findViewById(R.id.btn_affirm).performClick());
            // The peer must see the user go offline after the logout.
            assertTrue("the user stayed online", AppTestSupport.waitFor(() -> !online(customer, me)));
        }
    }

    @Test
    public void aHeldVoiceClipIsSentAndPlays() throws Exception {
        ChatServer.bindService();
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));

            // the microphone icon turns the input into "按住 说话"; the user holds it a second, lets go
            AppTestSupport.click(chat, R.id.imgAudio);
            // After the microphone icon is tapped, the hold-to-talk button is visible in place of
            // the input.
            TextView hold = (TextView) AppTestSupport.view(chat, R.id.btnAudio);
            assertEquals(View.VISIBLE, hold.getVisibility());
            touch(hold, MotionEvent.ACTION_DOWN);
            assertEquals("松开 结束", hold.getText().toString());
            // the host's recorder writes nothing: the clip is put where the recorder was told
            Field recorderField = RecordButton.class.getDeclaredField("recorder");
            recorderField.setAccessible(true);
            File clip = new File(shadowOf((MediaRecorder) recorderField.get(hold)).getOutputPath());
            try (FileOutputStream out = new FileOutputStream(clip)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0, 0x1F, (byte) 0xFC});
            }
            // Holds for over a second of real time; the sent length is asserted to be at least 1.
            Thread.sleep(1100);
            touch(hold, MotionEvent.ACTION_UP);
            assertEquals("按住 说话", hold.getText().toString());

            // the clip goes up to the server first; the customer gets its address and length
            Message got = customer.received.poll(15, TimeUnit.SECONDS);
            assertNotNull("the customer got nothing", got);
            MsgBeanJson body = new Gson().fromJson(got.getBody(), MsgBeanJson.class);
            // The voice is a nested JSON string holding the clip's url and length.
            AudioMsgBean voice = new Gson().fromJson(body.getVoice(), AudioMsgBean.class);
            assertTrue(voice.getUrl().startsWith("http"));
            assertTrue(Integer.parseInt(voice.getLength()) >= 1);
            RecyclerView list = chat.findViewById(R.id.recy_im_chat);
            assertTrue(AppTestSupport.waitFor(() -> MsgSendStatus.SENT.name().equals(rows(list).get(rows(list).size() - 1).getMsgStatus())));
            MsgEntity sent = rows(list).get(rows(list).size() - 1);
            assertEquals(MsgType.AUDIO.name(), sent.getMsgType());
            assertEquals(voice.getUrl(), sent.getMsgText());
            // A voice message stores its url as text and its length in msgAttr.
            assertEquals(voice.getLength(), sent.getMsgAttr());
            // the upload's callback marks the message sent, then stores it
            assertTrue(AppTestSupport.waitFor(() -> MsgSendStatus.SENT.name().equals(
                    MsgEntityHelper.INSTANCE.getRoomMessageByPage(ChatServer.CUSTOMER, null).get(0).getMsgStatus())));

            // tapping the clip plays it with an animated icon, which stops when the clip ends
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            list.scrollToPosition(rows(list).size() - 1);
            AppTestSupport.idle();
            View row = list.findViewHolderForAdapterPosition(rows(list).size() - 1).itemView;
            // The row shows the length followed by a double quote, e.g. "1\"" for a one-second
            // clip.
            assertEquals(voice.getLength() + "\"", ((TextView) row.findViewById(R.id.tvDuration)).getText().toString());
            AppTestSupport.click(row.findViewById(R.id.rlAudio));
            View icon = row.findViewById(R.id.ivAudio);
            assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
            // Advancing the main looper 1500 ms passes the clip's 1000 ms end, after which the
            // icon is no longer an animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertFalse(icon.getBackground() instanceof AnimationDrawable);
        }
    }

    /**
     * Sends one touch event at (0, 0) with the current uptime, then idles so the button's handlers
     * run.
     */
    private static void touch(View view, int action) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 0, 0, 0));
        AppTestSupport.idle();
    }

    @Test
    public void theUserIsAwayWhileTheAppIsInTheBackground() throws Exception {
        ChatServer.bindService();
        try (ChatServer.Peer customer = new ChatServer.Peer(ChatServer.CUSTOMER)) {
            ChatActivity chat = openChat();
            String me = CommonVariable.INSTANCE.getUser().getUserNo();
            assertTrue(AppTestSupport.waitFor(() -> online(customer, me)));

            // the user leaves the app (home): the chat screen pauses and stops
            ActivityController<?> controller = controllerOf(chat);
            controller.pause().stop();
            assertTrue("the user stayed online", AppTestSupport.waitFor(() -> !online(customer, me)));

            // and comes back to it
            controller.restart().resume();
            assertTrue("the user stayed away", AppTestSupport.waitFor(() -> online(customer, me)));
        }
    }

    /** The controller AppTestSupport keeps for {@code activity}, as the system drives it. */
    @SuppressWarnings("unchecked")
    private ActivityController<?> controllerOf(Activity activity) throws Exception {
        Field field = AppTestSupport.class.getDeclaredField("controllers");
        field.setAccessible(true);
        return ((Map<Activity, ActivityController<?>>) field.get(app)).get(activity);
    }

    @Test
    public void historyPagesTheStoredConversation() throws Exception {
        ChatServer.bindService();
        ChatActivity chat = openChat();
        String me = CommonVariable.INSTANCE.getUser().getUserNo();
        // twelve stored messages, one a minute, an hour ago
        long start = System.currentTimeMillis() - 3_600_000L;
        for (int i = 0; i < 12; i++) {
            long time = start + i * 60_000L;
            // Even messages are from the user, odd ones from the customer; the group comes from
            // the formatted send time.
            MsgEntity entity = new MsgEntity(time, ChatServer.CUSTOMER, me, i % 2 == 0 ? me : ChatServer.CUSTOMER,
                    "", "", "第" + i + "条", null, MsgType.TEXT.name(), MsgSendStatus.READ.name(), null,
                    i % 2 == 0 ? 1 : 0, time, ChartUtils.getThisChartGroup(ChartUtils.sdf.format(new Date(time))));
            MsgEntityHelper.INSTANCE.insertOrReplace(entity);
        }
        AppTestSupport.click(chat, R.id.tv_chat_user_record);
        ChatHistotyActivity history = app.follow(ChatHistotyActivity.class);
        RecyclerView list = history.findViewById(R.id.recy_im_chat);
        // The history opens on the newest ten of the twelve, 第2条 to 第11条, after a time row.
        assertEquals(texts(2, 12), messageTexts(rows(list)));
        assertTrue(rows(list).get(0) instanceof MsgTimeEntity);

        // the user scrolls back to the top and pulls for older messages
        list.scrollToPosition(0);
        AppTestSupport.idle();
        // The pull loads the two older messages, so all twelve, 第0条 to 第11条, are shown with a time
        // row first.
        pullDown(history.findViewById(R.id.refresh_im_chat));
        assertEquals(texts(0, 12), messageTexts(rows(list)));
        assertTrue(rows(list).get(0) instanceof MsgTimeEntity);
    }

    /**
     * Half-open range: texts(2, 12) gives 第2条 to 第11条.
     */
    private static List<String> texts(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            texts.add("第" + i + "条");
        }
        return texts;
    }

    /**
     * Drops the time rows so only message texts are compared.
     */
    private static List<String> messageTexts(List<MsgEntity> rows) {
        List<String> texts = new ArrayList<>();
        for (MsgEntity row : rows) {
            if (!(row instanceof MsgTimeEntity)) {
                texts.add(row.getMsgText());
            }
        }
        return texts;
    }

    /** Drags the refresh layout down, as a user pulls for older messages. */
    private static void pullDown(View refreshLayout) {
        float x = refreshLayout.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, 10 + step * 150, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 1510, 0));
        AppTestSupport.idle();
    }

    @Test
    public void aMessageTheServerDoesNotTakeIsMarkedFailed() throws Exception {
        ChatServer.bindService();
        // nothing listens on the IM port
        int deadPort;
        // Binds a free port and closes it at once, so nothing listens there when the IM client is
        // pointed at it.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // Set before openChat, so the app's IM login targets the closed port.
        System.setProperty("shiyi.xmpp.port", String.valueOf(deadPort));
        ChatActivity chat = openChat();
        // With no IM connection the header shows the customer as offline.
        assertEquals("林小雨(离线)", AppTestSupport.text(chat, R.id.tv_chat_user_state));

        AppTestSupport.type(chat, R.id.et_content, "在吗");
        AppTestSupport.click(chat, R.id.btn_send);
        AppTestSupport.waitForToast("消息发送失败");
        RecyclerView list = chat.findViewById(R.id.recy_im_chat);
        MsgEntity sent = rows(list).get(rows(list).size() - 1);
        // The failure is written both to the list's row and to the stored message.
        assertEquals(MsgSendStatus.FAILED.name(), sent.getMsgStatus());
        assertEquals(MsgSendStatus.FAILED.name(),
                MsgEntityHelper.INSTANCE.getRoomMessageByPage(ChatServer.CUSTOMER, null).get(0).getMsgStatus());
        // The row is rebound after the status change, so the fail icon is polled for before the
        // assertion below checks it.
        AppTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(rows(list).size() - 1);
            return holder != null && holder.itemView.findViewById(R.id.chat_item_fail).getVisibility() == View.VISIBLE;
        });
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(rows(list).size() - 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.chat_item_fail).getVisibility());
    }
}
