/*
 * Converts chat messages between XMPP stanzas, stored message and room entities, and the JSON body
 * sent over the wire, and formats their times. A clock offset recorded by setTimeSpace shifts the
 * current time toward server time, and the grouping and display methods read it; until
 * setTimeSpace runs, the offset is zero. Incoming stanzas go through messageToEntity, which reads
 * the sender, extension fields and body JSON. getMsgGroupInfo and addNewMsgToMsgRoom then build or
 * refresh the conversation row, and getRoomLastMsgText makes its preview. Outgoing messages take
 * the reverse path through newSendTextMsgContents, and every type check compares the stored type
 * string with a MsgType enum name.
 */
package com.raldelor.shiyi.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.entity.RoomEntity;
import com.raldelor.shiyi.module.chat.bean.AudioMsgBean;
import com.raldelor.shiyi.module.chat.bean.MsgBeanJson;
import com.raldelor.shiyi.module.chat.bean.MsgSendStatus;
import com.raldelor.shiyi.module.chat.bean.MsgType;
import com.raldelor.shiyi.module.chat.location.LocationData;
import com.raldelor.shiyi.utils.GsonUtil;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;

public class ChartUtils {
    /**
     * Return codes of judgmentDay; showMsgTime picks the date prefix from them.
     */
    private static final int OTHER_DAY = 10000;
    private static final int TODAY = 0;
    private static final int YESTERDY = -1;
    /**
     * Second-precision pattern shared for group keys, send times and log output; parsing ignores
     * trailing text, so a value with fractional seconds still parses.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final int GET_CHART_MSG_DB_PAGE_SIZE = 10;
    //减完后时间: 间隔时间,单位毫秒,同步服务器时间时会记住(只记住间隔时间,不记住服务器时间),供分组和显示消息时间使用
    private static long timeSpace = 0L;

    /** 同步设置 记住服务器和本地的间隔 */
    public static void setTimeSpace(long serverTime) {
        LogHelper.e("服务器时间为==>" + serverTime + "格式化后为==>" + sdf.format(new Date(serverTime)));
        LogHelper.e("本地时间为==>" + System.currentTimeMillis());
        // Positive when the server is ahead: a server reading 1500 ms above local time stores
        // 1500, which getThisServerTime and the grouping methods then add to the local clock.
        timeSpace = serverTime - System.currentTimeMillis();
        LogHelper.e("和服务器时间差为==>" + timeSpace);
    }

    //用于获取记录服务器和本地间隔后的服务器时间,供分组和显示消息时间使用
    public static Long getThisServerTime() {
        return System.currentTimeMillis() + timeSpace;
    }

    //根据当前时间获取分组
    public static Long getThisChartGroup() {
        // Drops milliseconds, then floors the minute to a multiple of five and zeroes the seconds,
        // so every time in one five-minute window maps to the same key: 21:18:55.400 becomes
        // 21:15:00.000.
        Date date = covertTime(new Date(System.currentTimeMillis() + timeSpace));
        int minute = date.getMinutes() % 5;
        date.setMinutes(date.getMinutes() - minute);
        date.setSeconds(0);
        String groupNo = sdf.format(date);
        System.err.println("当前分组==>" + groupNo);
        System.err.println("当前分组==>" + date.getTime());
        return date.getTime();
    }

    //根据消息时间获取分组
    public static Long getThisChartGroup(String  chartTime) {
        Date date = null;
        try {
            // An unparsable time falls back to the current local time, without the server offset.
            date = covertTime(sdf.parse(chartTime));
        } catch (ParseException e) {
            e.printStackTrace();
            date = covertTime(new Date());
        }
        int minute = date.getMinutes() % 5;
        date.setMinutes(date.getMinutes() - minute);
        date.setSeconds(0);
        String groupNo = sdf.format(date);
        System.err.println("当前分组2==>" + groupNo);
        System.err.println("当前分组2==>" + date.getTime());
        return date.getTime();
    }

    /** 把时间的毫秒去掉 */
    private static  Date covertTime(Date chartTime) {
        // Formatting to whole seconds and parsing back discards the milliseconds; if the parse
        // fails the result is null.
        Timestamp ts = new Timestamp(chartTime.getTime());
        String timeStr = sdf.format(ts);
        Date timeRs = null;
        try {
            timeRs = sdf.parse(timeStr);
        } catch (ParseException e) {
            System.err.println("转换日期去掉毫秒异常");
        }
        return timeRs;
    }

    //根据消息时间获取当前时间显示
    public static final SimpleDateFormat SDF_TIME = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static String showMsgTime(Long msgTime) {
        // "Now" follows the server clock. The time part is always HH:mm, with no prefix for today,
        // 昨天 for yesterday, or the full date otherwise: a message at 08:05 the previous day yields
        // 昨天 08:05.
        long nowTime = System.currentTimeMillis() + timeSpace;
        Date nowDate = new Date(nowTime);
        Date msgDate = new Date(msgTime);
        String headDate = "";
        int isNumber = judgmentDay(nowDate, msgDate);
        //今天
        if (TODAY == isNumber) {

        }
        //昨天
        else if (YESTERDY == isNumber) {
            headDate = "昨天 ";
        }
        //其它日期
        else {
            headDate = SDF_DATE.format(msgDate) + " ";
        }
        return headDate + SDF_TIME.format(msgDate);
    }

    public static void main(String[] args) {
        getThisChartGroup();
        getThisChartGroup("2019-09-06 21:18:55.55");
        String showMsgTime = showMsgTime(1567775700000l);
        System.out.println("消息时间==>" + showMsgTime);
    }

    /**
     * 判断时间属于哪一天
     * @return 返回-1是昨天 0是今天 10000是其它日期
     */
    public static int judgmentDay(Date nowDate, Date msgDate) {
        // The first Calendar holds the reference time and the second the message. Only year and
        // day of year are compared, so hours are ignored: a message at 23:59 seen at 00:01 the
        // next day counts as yesterday.
        Calendar oldTime = Calendar.getInstance();
        oldTime.setTime(nowDate);
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(msgDate);

        // Yesterday is recognised across a year boundary too. Other days in different calendar
        // years return OTHER_DAY. A future day also returns OTHER_DAY.
        Calendar yesterday = (Calendar) oldTime.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (nowTime.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && nowTime.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return YESTERDY;
        }
        if (nowTime.get(Calendar.YEAR) == oldTime.get(Calendar.YEAR)) {
            // Within the same year, a difference of 0 is today and other differences fall to
            // OTHER_DAY.
            switch (nowTime.get(Calendar.DAY_OF_YEAR) - oldTime.get(Calendar.DAY_OF_YEAR)) {
                case 0:
                    return TODAY;
                case -1:
                    return YESTERDY;
                default:
                    return OTHER_DAY;

            }
        } else {
            return OTHER_DAY;
        }
    }

    /**
     * 消息转成room列表项MsgEntity ,room列表使用
     * body: msgType: 文本,图片,语音...视频,文件
     * msgText: 内容
     * msgAttr: 附加属性: 图片,文件等文件大小byte数,地址坐标,语音和视频长度ms数
     * msgTime: 消息发送时的时间戳
     * room: userNo,userName,userHeadUrl, meNo
     * 未收到的昵称头像设为默认*/
    public static MsgEntity messageToEntity(Message sourceMessage) {
        MsgEntity room = new MsgEntity();
        // The sender id without domain and resource is both the user number and the room number,
        // so each sender gets one conversation; meNo is the logged-in user.
        String fromUserNo = ChartUtils.parseChartId(sourceMessage.getFrom().toString());
        room.setUserNo(fromUserNo);
        room.setMeNo(CommonVariable.INSTANCE.getUser().getUserNo());
        room.setRoomNo(fromUserNo);

        // Name, avatar and send time come from extension elements rather than from the body.
        String userName = getExtensionText(sourceMessage, "username");
        // Empty name or avatar are replaced by fixed defaults, and an empty send time by the
        // current server time, so the entity is never left with blanks.
        userName = TextUtils.isEmpty(userName) ? "用户名没收到" : userName;
        String userHeadUrl = getExtensionText(sourceMessage, "avatar");
        userHeadUrl = TextUtils.isEmpty(userHeadUrl) ? "http://cdn.duitang.com/uploads/item/201410/16/20141016202155_5ycRZ.thumb.700_0.jpeg" : userHeadUrl;
        String sendTime = getExtensionText(sourceMessage, "sendtime");
        sendTime = TextUtils.isEmpty(sendTime) ? sdf.format(new Date(getThisServerTime())) : sendTime;
        room.setUserName(userName);
        room.setUserHeadUrl(userHeadUrl);
        // Id and time are both the send time in milliseconds at second precision; an unparsable
        // time becomes the current local time. The group key is the five-minute floor of the same
        // time.
        room.setMsgId(ChartUtils.parseMsgTime(sendTime));
        room.setMsgTime(ChartUtils.parseMsgTime(sendTime));
        room.setMsgGroup(getThisChartGroup(sendTime));
        //解析消息body
        String chartBody = sourceMessage.getBody();
        // The body is JSON with one field per payload kind; voice and location hold JSON strings
        // that are parsed a second time.
        MsgBeanJson msgBeanJson = new GsonUtil().gsonToBean(chartBody, MsgBeanJson.class);
        // When several fields are set, text wins over image, image over voice, and voice over
        // location. If none is set, the type stays unset.
        if (!TextUtils.isEmpty(msgBeanJson.getText())) {
            room.setMsgType(MsgType.TEXT.name());
            room.setMsgText(msgBeanJson.getText());
        } else if (!TextUtils.isEmpty(msgBeanJson.getImage())) {
            room.setMsgType(MsgType.IMAGE.name());
            room.setMsgText(msgBeanJson.getImage());
        } else if (msgBeanJson.getVoice() != null) {
            // For voice, the audio URL becomes the text and its length the attribute.
            AudioMsgBean audioMsg = new GsonUtil().gsonToBean(msgBeanJson.getVoice(), AudioMsgBean.class);
            room.setMsgType(MsgType.AUDIO.name());
            room.setMsgText(audioMsg.getUrl());
            room.setMsgAttr(audioMsg.getLength() + "");
        } else if (msgBeanJson.getLocation() != null) {
            // Location is a JSON string inside the body JSON: its snapshot image is the text.
            LocationData locationData = new GsonUtil().gsonToBean(msgBeanJson.getLocation(), LocationData.class);
            room.setMsgType(MsgType.LOCATION.name());
            room.setMsgText(locationData.getImage());
            // The whole location JSON is kept as the attribute, so newSendTextMsgContents can
            // rebuild it later.
            room.setMsgAttr(msgBeanJson.getLocation());
        }
        // Entities built here are always incoming: unread and not from the current user.
        room.setMsgStatus(MsgSendStatus.UNREAD.name());
        room.setIsMe(0);
        return room;
    }

    private static String getExtensionText(Message message, String elementName) {
        // Looks up the element by name in the jabber:client namespace; a missing element gives
        // null, which callers treat as empty.
        StandardExtensionElement element = (StandardExtensionElement) message.getExtension(elementName, "jabber:client");
        return element == null ? null : element.getText();
    }

    /** 把新消息添加到消息组,用于组消息列表 */
    public static RoomEntity addNewMsgToMsgRoom(MsgEntity newMsgEntity, RoomEntity msgGroup) {
        // Updates the given room in place and returns it. Only the last-message fields and the
        // owner change; name, avatar and room number stay as they were.
        msgGroup.setMsgType(newMsgEntity.getMsgType());
        msgGroup.setMsgText(newMsgEntity.getMsgText());
        msgGroup.setMsgTime(newMsgEntity.getMsgTime());
        msgGroup.setMeNo(newMsgEntity.getMeNo());
        return msgGroup;
    }

    /** 返回消息分组的消息文本 */
    public static String getRoomLastMsgText(RoomEntity msgGroup) {
        // Text messages show their content and other known types a bracketed label; a missing room
        // or type gives 暂无消息.
        if (msgGroup == null || msgGroup.getMsgType() == null) {
            return "暂无消息";
        } else if (MsgType.TEXT.name().equals(msgGroup.getMsgType())) {
            return msgGroup.getMsgText();
        } else if (MsgType.IMAGE.name().equals(msgGroup.getMsgType())) {
            return "[图片]";
        } else if (MsgType.AUDIO.name().equals(msgGroup.getMsgType())) {
            return "[语音]";
        } else if (MsgType.LOCATION.name().equals(msgGroup.getMsgType())) {
            return "[位置]";
        } else if (MsgType.VIDEO.name().equals(msgGroup.getMsgType())) {
            return "[视频]";
        } else if (MsgType.FILE.name().equals(msgGroup.getMsgType())) {
            return "[文件]";
        } else {
            return "未知消息类型";
        }
    }

    /** 获取分组信息RoomEntity */
    public static RoomEntity getMsgGroupInfo(MsgEntity msg) {
        // Builds a new room keyed by the message's user number; meNo comes from the logged-in
        // user, not from the message.
        RoomEntity room = new RoomEntity();
        room.setMsgTime(msg.getMsgTime());
        room.setRoomNo(msg.getUserNo());
        room.setUserName(msg.getUserName());
        room.setUserHeadUrl(msg.getUserHeadUrl());
        room.setMsgType(msg.getMsgType());
        room.setMsgText(msg.getMsgText());
        room.setMeNo(CommonVariable.INSTANCE.getUser().getUserNo());
        return room;
    }

    /** 处理消息发送者ID */
    public static String parseChartId(String sourceStr) {
        String re = sourceStr;
        int index = 0;
        // Keeps the part before the first @ only when @ is past position 0: u100@host/res gives
        // u100, while @host, a string without @, empty or null come back unchanged.
        if (!TextUtils.isEmpty(sourceStr) && (index = sourceStr.indexOf("@")) > 0) {
            re = sourceStr.substring(0, sourceStr.indexOf("@"));
        }
        return re;
    }

    /** 处理消息发送者ID */
    public static String parseChartId(Message sourceStr) {
        // Uses the unescaped form of the sender address, whereas messageToEntity uses toString().
        return parseChartId(sourceStr.getFrom().asUnescapedString());
    }

    /** 解析消息时间convert to timestamp */
    public static Long parseMsgTime(String msgTimeStr) {
        // Builds a fresh formatter per call instead of using the shared one. If parsing fails, the
        // current local time is returned, not the server time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long msgTime = System.currentTimeMillis();
        try {
            msgTime = sdf.parse(msgTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return msgTime;
    }
    // TODO: SimpleDateFormat 线程不安全,公用有风险? 并发时要检查

    /** 用于获取要发送的新消息发送时间 */
    public static String newSendMsgTime() {
        // Uses the local clock without the server offset, in the same pattern that parseMsgTime
        // reads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String msgTimeStr = sdf.format(new Date());
        return msgTimeStr;
    }

    public static boolean isSupportMsg(MsgEntity msg) {
        String msgType = msg.getMsgType();
        // True for the six known types; a null or any other type string gives false.
        if (MsgType.TEXT.name().equals(msgType)
                || MsgType.AUDIO.name().equals(msgType)
                || MsgType.VIDEO.name().equals(msgType)
                || MsgType.IMAGE.name().equals(msgType)
                || MsgType.FILE.name().equals(msgType)
                || MsgType.LOCATION.name().equals(msgType)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFilMsg(MsgEntity msg) {
        String msgType = msg.getMsgType();
        // Every supported type except TEXT.
        if (MsgType.AUDIO.name().equals(msgType)
                || MsgType.VIDEO.name().equals(msgType)
                || MsgType.IMAGE.name().equals(msgType)
                || MsgType.LOCATION.name().equals(msgType)
                || MsgType.FILE.name().equals(msgType)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPreViewMsg(MsgEntity msg) {
        String msgType = msg.getMsgType();
        // Only video and image count.
        if (MsgType.VIDEO.name().equals(msgType)
                || MsgType.IMAGE.name().equals(msgType)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLocalExistMsg(MsgEntity msg) {
        String fileLocalPath = msg.getLocalFilePath();
        // An empty or null path means there is no local copy; otherwise the result depends on
        // whether the file exists at call time.
        if (TextUtils.isEmpty(fileLocalPath)) {
            return false;
        }
        File file = new File(fileLocalPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTextMsg(MsgEntity msg) {
        // Exact, case-sensitive match against the enum name; a null type never matches.
        return MsgType.TEXT.name().equals(msg.getMsgType());
    }

    public static boolean isAudioMsg(MsgEntity msg) {
        return MsgType.AUDIO.name().equals(msg.getMsgType());
    }

    public static boolean isVideoMsg(MsgEntity msg) {
        return MsgType.VIDEO.name().equals(msg.getMsgType());
    }

    public static boolean isImageMsg(MsgEntity msg) {
        return MsgType.IMAGE.name().equals(msg.getMsgType());
    }

    public static boolean isFileMsg(MsgEntity msg) {
        return MsgType.FILE.name().equals(msg.getMsgType());
    }

    public static boolean isLocationMsg(MsgEntity msg) {
        return MsgType.LOCATION.name().equals(msg.getMsgType());
    }

    public static String newSendTextMsgContents(MsgEntity chart) {
        // Reverses the body parsing in messageToEntity: since a message has one type, at most one
        // branch fills its field.
        MsgBeanJson msgBeanJson = new MsgBeanJson();
        if (isTextMsg(chart)) {
            msgBeanJson.setText(chart.getMsgText());
        }
        if (isImageMsg(chart)) {
            msgBeanJson.setImage(chart.getMsgText());
        }
        if (isAudioMsg(chart)) {
            // The text holds the audio URL and the attribute its length, mirroring how they were
            // read.
            AudioMsgBean audioMsg = new AudioMsgBean(chart.getMsgText(), chart.getMsgAttr());
            msgBeanJson.setVoice(new Gson().toJson(audioMsg));
        }
        if (isLocationMsg(chart)) {
            // The attribute must hold location JSON; its image is replaced by the message text
            // before it is serialized back.
            LocationData locationData = GsonUtil.Companion.GsonToBean(chart.getMsgAttr(), LocationData.class);
            locationData.setImage(chart.getMsgText());
            msgBeanJson.setLocation(new Gson().toJson(locationData));
        }
        // Video, file and other types set no field, so the body carries no payload, because Gson
        // omits null fields by default.
        String chartBody = new Gson().toJson(msgBeanJson);
        return chartBody;
    }
}
