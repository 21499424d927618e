/*
 * Tests the chat rules under Robolectric, each starting with ME as the logged-in user and an empty
 * message table. The wire tests turn an entity built for sending into a Smack message body plus
 * extensions, add the sender and receiver addresses a server would stamp, re-parse the XML and
 * convert it back. The adapter test compares the row order that appending and top inserts produce.
 * The paging test fills the table with one room's rows plus two that must be filtered out, then
 * walks the pages backwards by message id.
 */
package com.raldelor.shiyi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.bean.UserBean;
import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.entity.MsgTimeEntity;
import com.raldelor.shiyi.db.helper.DaoHelper;
import com.raldelor.shiyi.db.helper.MsgEntityHelper;
import com.raldelor.shiyi.module.chat.adapter.ChatAdapter;
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus;
import com.raldelor.shiyi.module.chat.bean.MsgType;
import com.raldelor.shiyi.module.chat.bean.Received;
import com.raldelor.shiyi.service.ChartUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the chat jobs rest on: the wire format, time rows, paging the stored messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * User number of the logged-in side; received messages must come back owned by it.
     */
    private static final String ME = "U10001";
    /**
     * Number of the other side; it is both the sender address and the room number of received
     * rows.
     */
    private static final String OTHER = "cu1001";

    @Before
    public void user() {
        UserBean user = new UserBean();
        user.setUserNo(ME);
        CommonVariable.INSTANCE.setUser(user);
        // Empties the message table so the paging test counts only the rows it inserts.
        DaoHelper.INSTANCE.getDaoSession().getMsgEntityDao().deleteAll();
    }

    /** What the other app sends (body and extensions), as it arrives from the server. */
    private static MsgEntity sentAndReceived(MsgEntity outgoing) throws Exception {
        Message message = new Message();
        message.setBody(ChartUtils.newSendTextMsgContents(outgoing));
        message.addExtension(new Received("username", "林小雨"));
        message.addExtension(new Received("avatar", "http://127.0.0.1/a.png"));
        message.addExtension(new Received("sendtime", "2026-12-16 09:12:30"));
        return received(message);
    }

    /** The message as it arrives from the other app through the server. */
    private static MsgEntity received(Message message) throws Exception {
        // An unsent message has no from or to, so the opening tag is rewritten to carry them. The
        // sender's full address includes a resource, and the receiver is ME at the same domain.
        String xml = message.toXML().toString()
                .replace("<message", "<message from='" + OTHER + "@im-server.example/Android' to='" + ME + "@im-server.example'");
        // Re-parsing builds the entity from the parsed wire form, not from the objects the message
        // was built with.
        return ChartUtils.messageToEntity((Message) PacketParserUtils.parseStanza(xml));
    }

    private static MsgEntity outgoing(MsgType type, String text, String attr) {
        // Builds the entity the app would send from ME to OTHER, with the display name the
        // received checks expect.
        return MsgEntityHelper.INSTANCE.getBaseSendMsgEntity(ME, type, text, null, attr, OTHER, "林小雨", "");
    }

    @Test
    public void eachKindOfMessageArrivesAsTheEntityThatWasSent() throws Exception {
        MsgEntity text = sentAndReceived(outgoing(MsgType.TEXT, "你好[/微笑]", null));
        assertEquals(MsgType.TEXT.name(), text.getMsgType());
        assertEquals("你好[/微笑]", text.getMsgText());
        // the room is the sender, the owner is the logged-in user; stamped with the send time
        assertEquals(OTHER, text.getRoomNo());
        assertEquals(ME, text.getMeNo());
        assertEquals("林小雨", text.getUserName());
        assertEquals(0, text.getIsMe());
        assertEquals(MsgSendStatus.UNREAD.name(), text.getMsgStatus());
        assertEquals((long) ChartUtils.parseMsgTime("2026-12-16 09:12:30"), text.getMsgTime());
        // For a send time of 09:12:30 the expected group stamp is 09:10:00, the value the time
        // rows are keyed on.
        assertEquals((long) ChartUtils.parseMsgTime("2026-12-16 09:10:00"), text.getMsgGroup());

        MsgEntity voice = sentAndReceived(outgoing(MsgType.AUDIO, "http://127.0.0.1/v.aac", "7"));
        assertEquals(MsgType.AUDIO.name(), voice.getMsgType());
        assertEquals("http://127.0.0.1/v.aac", voice.getMsgText());
        // The attribute string travels unchanged beside the audio link.
        assertEquals("7", voice.getMsgAttr());

        String place = "{\"lat\":30.65,\"lng\":104.12,\"poi\":\"天府广场\",\"address\":\"成都市青羊区\"}";
        MsgEntity location = sentAndReceived(outgoing(MsgType.LOCATION, "http://127.0.0.1/map.png", place));
        assertEquals(MsgType.LOCATION.name(), location.getMsgType());
        assertEquals("http://127.0.0.1/map.png", location.getMsgText());
        // Only the poi field is checked, so the test still holds if the JSON is reformatted on the
        // way.
        assertTrue(location.getMsgAttr().contains("\"poi\":\"天府广场\""));
    }

    @Test
    public void aMessageWithoutNameAvatarOrSendTimeArrivesWithDefaults() throws Exception {
        Message message = new Message();
        message.setBody(ChartUtils.newSendTextMsgContents(outgoing(MsgType.TEXT, "在吗", null)));
        // The lower bound is one second before the server time, which gives slack for clock and
        // rounding differences.
        long before = ChartUtils.getThisServerTime() - 1000;
        MsgEntity text = received(message);
        assertEquals("在吗", text.getMsgText());
        // Default display name when no username extension arrives.
        assertEquals("用户名没收到", text.getUserName());
        // stamped with the time it arrived
        assertTrue(text.getMsgTime() >= before);
    }

    /**
     * Text is "m" plus id so shape can name the row. The last argument is the group that shape
     * prints after "T".
     */
    private static MsgEntity message(long id, long group) {
        MsgEntity entity = new MsgEntity(id, OTHER, ME, OTHER, "", "", "m" + id, null,
                MsgType.TEXT.name(), MsgSendStatus.READ.name(), null, 0, id, group);
        return entity;
    }

    private static List<String> shape(ChatAdapter adapter) {
        List<String> shape = new ArrayList<>();
        for (MsgEntity row : adapter.getData()) {
            // Time rows print as "T" plus their group and messages print as their text, so a list
            // shows both the order and where the time rows sit.
            shape.add(row instanceof MsgTimeEntity ? "T" + row.getMsgGroup() : row.getMsgText());
        }
        return shape;
    }

    @Test
    public void aTimeRowOpensEachGroupWhetherMessagesComeAfterOrBefore() {
        ChatAdapter appended = new ChatAdapter(AppTestSupport.app(), new ArrayList<>());
        appended.addData(message(1, 100));
        appended.addData(message(2, 100));
        appended.addData(message(3, 200));
        // Three messages in two groups yield exactly two time rows, each placed before the first
        // message of its group.
        assertEquals(java.util.Arrays.asList("T100", "m1", "m2", "T200", "m3"), shape(appended));

        // a page of history comes newest first, each inserted at the top
        ChatAdapter paged = new ChatAdapter(AppTestSupport.app(), new ArrayList<>());
        // Trace: m3 gives [T200, m3], m2 at 0 gives [T100, m2, T200, m3], and m1 at 0 must land
        // after T100 rather than above it.
        paged.addData(0, message(3, 200));
        paged.addData(0, message(2, 100));
        paged.addData(0, message(1, 100));
        assertEquals(java.util.Arrays.asList("T100", "m1", "m2", "T200", "m3"), shape(paged));
    }

    @Test
    public void pagesGoBackTenMessagesAtATimeInTheUsersRoom() {
        // Twelve rows in OTHER's room owned by ME, with ids 1 to 12 and all in group 100.
        for (long id = 1; id <= 12; id++) {
            MsgEntityHelper.INSTANCE.insertOrReplace(message(id, 100));
        }
        // Ids 13 and 14 are the highest ids, so they would lead the first page if the room or
        // owner filter were ignored.
        MsgEntity otherRoom = message(13, 100);
        otherRoom.setRoomNo("cu1002");
        MsgEntityHelper.INSTANCE.insertOrReplace(otherRoom);
        MsgEntity otherUser = message(14, 100);
        otherUser.setMeNo("U10002");
        MsgEntityHelper.INSTANCE.insertOrReplace(otherUser);

        // A null cursor asks for the newest page.
        List<MsgEntity> first = MsgEntityHelper.INSTANCE.getRoomMessageByPage(OTHER, null);
        assertEquals(10, first.size());
        // Newest first: the ten rows run from id 12 down to id 3.
        assertEquals(12, first.get(0).getMsgId());
        assertEquals(3, first.get(9).getMsgId());
        // The last id of the previous page is the cursor, so only older ids 2 and 1 remain.
        List<MsgEntity> second = MsgEntityHelper.INSTANCE.getRoomMessageByPage(OTHER, first.get(9).getMsgId());
        assertEquals(2, second.size());
        assertEquals(2, second.get(0).getMsgId());
        // Nothing is older than id 1, so the page is empty.
        assertEquals(0, MsgEntityHelper.INSTANCE.getRoomMessageByPage(OTHER, second.get(1).getMsgId()).size());
    }
}
