/*
 * Keeps one XMPP connection to the IM server inside an Android service that the app binds to and
 * finds through AppUtil. login runs on a worker thread and holds the service's monitor while it
 * builds the connection, connects and authenticates. After that it attaches roster presence,
 * reconnection, ping and chat listeners. Incoming chat messages are stored through ChatRoomHelper
 * and posted on RxBus, and friends' presence changes are posted as StateMsg events. Connection
 * drops, ping failures and authentication events come back into reConnect and changeMyState. The
 * isSelfOff flag set by logout stops that reconnect loop.
 */
package com.raldelor.shiyi.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.luck.picture.lib.rxbus2.RxBus;
import com.raldelor.shiyi.base.CommonVariable;
import com.raldelor.shiyi.db.entity.MsgEntity;
import com.raldelor.shiyi.db.helper.ChatRoomHelper;
import com.raldelor.shiyi.module.chat.bean.Received;
import com.raldelor.shiyi.module.chat.bean.StateMsg;
import com.raldelor.shiyi.module.chat.rxbus.MsgEvent;
import com.raldelor.shiyi.utils.AppUtil;
import com.raldelor.shiyi.utils.GsonUtil;
import com.raldelor.shiyi.utils.chat.SelfPresence;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.PresenceEventListener;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.time.EntityTimeManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

public class SmackConService extends Service {
    /**
     * Built lazily by getConnection and set back to null by closeConetion, so the next
     * getConnection builds a fresh connection object.
     */
    private XMPPTCPConnection connection = null;
    /**
     * Returned to every binder, so each bound client reaches this same service instance.
     */
    private final IBinder mBinder = new SmackConService.LocalBinder();
    public static final int PORT = 5222;
    public static final String SERVER_IP = "203.0.113.10";
    public static final String SERVER_NAME = "im-server.example";
    /**
     * Set by logout and cleared by each login; reConnect does nothing while it is true, so an
     * intended logout is not undone by the close callbacks.
     */
    private boolean isSelfOff=false;
    private XMPPConnectionListener connectionListener;
    public static final String IM_TAG = "DOUZOO";
    private long serverIntervalTime;
    /**
     * The connection object that already received the roster, reconnection and ping listeners.
     * Comparing against it keeps repeated logins on the same object from stacking duplicate
     * listeners, while a rebuilt connection gets them again.
     */
    private XMPPTCPConnection listenedConnection;

    /**
     * Once the user has logged in: starts this service and binds it for the app's life, the way
     * ChatActivity binds it, so the screens find it through AppUtil; then logs in to the IM
     * server.
     */
    public static void startAfterLogin(Context context) {
        Context appContext = context.getApplicationContext();
        Intent serverIntent = new Intent(appContext, SmackConService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding is made on the application
        // context, so it is not tied to any one screen.
        appContext.bindService(serverIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a binder from this same process is a LocalBinder, so only then can the
                // service object be taken from it directly.
                if (service instanceof LocalBinder) {
                    SmackConService conService = ((LocalBinder) service).getService();
                    AppUtil.INSTANCE.setImSer(conService);
                    // Passing null means no OnIMListener callback is run once the connection is
                    // up.
                    conService.login(null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Also starting the service keeps it running on its own, not only while the binding lasts.
        appContext.startService(serverIntent);
    }

    // The server's address, port and XMPP domain are settings: the system properties
    // shiyi.xmpp.host, shiyi.xmpp.port and shiyi.xmpp.domain, read at each use, defaulting to the
    // constants above.
    private static String serverIp() {
        return System.getProperty("shiyi.xmpp.host", SERVER_IP);
    }

    private static int port() {
        // Integer.getInteger falls back to the default when the property is missing or is not a
        // valid integer.
        return Integer.getInteger("shiyi.xmpp.port", PORT);
    }

    private static String serverName() {
        return System.getProperty("shiyi.xmpp.domain", SERVER_NAME);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds and connects the connection only on the first call. Any failure is printed and
     * swallowed, so the result can be null, for example when the host lookup throws before the
     * assignment. It can also be a connection that did not connect; isConnected then tries again
     * on that same object.
     */
    public XMPPTCPConnection getConnection() {
        try {
            if (this.connection == null) {

                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return false;
                    }
                };
                XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                        .setHostAddress(InetAddress.getByName(serverIp()))
                        .setPort(port())
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .setXmppDomain(JidCreate.domainBareFrom(serverName()))
                        .setHostnameVerifier(hostnameVerifier)
                        .setResource("Android")
                        .setSendPresence(false)
                        .setCompressionEnabled(false)
                        .setDebuggerEnabled(true).build();
                connection = new XMPPTCPConnection(conf);
                connectionListener = new XMPPConnectionListener();
                // The listener is attached before connect, so the connected event of this first
                // connect is already delivered to it.
                connection.addConnectionListener(connectionListener);
                connection.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.connection;
    }


    /**
     * Has a side effect: a disconnected connection is reconnected here, and the result is true
     * once connect returns without throwing. It is false only for a null connection or a failed
     * connect.
     */
    public boolean isConnected() {
        if (connection==null){
            return false;
        }else{
            if (!connection.isConnected()) {
                try {
                    connection.connect();
                } catch (Exception e) {
                    return false;
                }
                return true;
            }else{
                return true;
            }
        }
    }

    /**
     * Returns the server clock minus the local clock, in milliseconds. For example, a server
     * reading 12:00:05 against a local 12:00:00 gives 5000. Any failure to get the time returns 0,
     * as if the clocks agreed. The two getTime calls are two separate requests to the server.
     */
    public static long checkServerIntervalTime(XMPPTCPConnection connection, FullJid jid) {
        // 获取XEP-0202 EntityTimeManager实体时间管理对象
        EntityTimeManager timeManager = EntityTimeManager.getInstanceFor(connection);
        // 自动启用服务器时间
        EntityTimeManager.setAutoEnable(true);
        String remoteUtcTime = null;
        String remoteTzo = null;
        try {
            // 获取utc时间
            remoteUtcTime = timeManager.getTime(jid).getUtc();
            // 获取时区
            remoteTzo = timeManager.getTime(jid).getTzo();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            return 0L;
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
            return 0L;
        }

        LogHelper.e("获取服务器时间==>"+remoteUtcTime + remoteTzo);

        long remoteTime=utc2Local(remoteUtcTime, remoteTzo);
        long localTime=System.currentTimeMillis();
        return remoteTime-localTime;
    }

    /**
     * @param utcTime UTC时间
     * @param timeZoneOffset   时区时间
     * @return 转为时间戳
     */
    public static long utc2Local(String utcTime, String timeZoneOffset) {
        // The quoted 'Z' matches only a literal trailing Z. A UTC string in any other form fails
        // to parse, and the method then returns the current time, which makes
        // checkServerIntervalTime come out near 0.
        SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
        SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A zone offset such as "+08:00" becomes "GMT+08:00". A text TimeZone does not recognise
        // falls back to plain GMT.
        localFormater.setTimeZone(TimeZone.getTimeZone("GMT"+timeZoneOffset));
        // The instant is formatted and then parsed with the same formatter and zone, so the parse
        // gives back the parsed UTC instant at whole-second precision.
        String localTime = localFormater.format(gpsUTCDate.getTime());
        Date localDate = null;
        try {
            localDate = localFormater.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
        return localDate.getTime();
    }

    /**
     * 初始化监听
     */
    ChatManagerListener chatManagerListener;
    ChatMessageListener messageListener;
    /**
     * The two listener objects are created once per service instance and reused on every login.
     * The listener is registered with the ChatManager of whatever connection is current at the
     * time of the call.
     */
    public void initListener() {
        ChatManager chatManager = ChatManager.getInstanceFor(connection);
        if (messageListener == null) {
            messageListener = new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    LogHelper.d("DOUZOO","收到在线消息==>"+ GsonUtil.Companion.GsonString(message.getBody()));
                    // Each incoming message is converted, stored, and then posted as MSG_NEW, so
                    // subscribers see it only after it has been written.
                    MsgEntity msgEntity= ChartUtils.messageToEntity(message);
                    ChatRoomHelper.INSTANCE.insertChartGroup(msgEntity);
                    RxBus.getDefault().post(new MsgEvent(MsgEvent.MSG_NEW,msgEntity));
                }
            };
        }


        if (chatManagerListener == null) {
            chatManagerListener = new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, boolean createdLocally) {
                    // Runs for chats opened by sendMessage and for chats started by the other
                    // side, so replies in either kind of chat reach the stored-message path.
                    chat.addMessageListener(messageListener);
                }
            };
        }
        chatManager.addChatListener(chatManagerListener);

    }



    public interface OnIMListener{
        void onConnSucc();
    }

    /**
     * Reads the credentials on the calling thread and does the network work on a new thread.
     * Concurrent calls, for example from several reconnect triggers, run one after another because
     * each holds the service's monitor. mOnIMListener runs on that worker thread once the
     * connection is up, before authentication.
     */
    public void login(OnIMListener mOnIMListener) {
        String userName = CommonVariable.INSTANCE.getUser().getUserNo();
        String password = CommonVariable.INSTANCE.getUser().getUserImPwd();
        isSelfOff=false;
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        synchronized (SmackConService.this) {
                            getConnection();
                            // Besides checking, this retries connect on a connection that
                            // getConnection left disconnected. If that retry fails, login stops
                            // with only a log line and posts no alert.
                            if (!isConnected()) {
                                LogHelper.d(IM_TAG, "服务器未连接");
                                return;
                            }else{
                                if (mOnIMListener!=null){
                                    mOnIMListener.onConnSucc();
                                }
                            }
                            try {
                                LogHelper.d(IM_TAG, "服务器已连接");
                                // On a reconnect path the connection may already be authenticated,
                                // and logging in again is skipped.
                                if (!connection.isAuthenticated()) {
                                    LogHelper.d(IM_TAG, "正在登录/userName="+userName);
                                    connection.login(userName, password);
                                }

                                if (connection.isAuthenticated()) {
                                    LogHelper.d(IM_TAG, "IM登录成功");
                                    if (listenedConnection != connection) {
                                        // getRoster needs a connected connection, which holds here
                                        // because the connection has just authenticated.
                                        getRoster().addPresenceEventListener(new PresenceEventListener() {
                                            @Override
                                            public void presenceAvailable(FullJid address, Presence presence) {
                                                LogHelper.d(IM_TAG, "收到上线消息=>"+address.asUnescapedString());
                                                presenceReceived(presence);
                                            }

                                            @Override
                                            public void presenceUnavailable(FullJid address, Presence presence) {
                                                LogHelper.d(IM_TAG, "收到离线消息=>"+address.asUnescapedString());
                                                presenceReceived(presence);
                                            }

                                            @Override
                                            public void presenceError(Jid address, Presence errorPresence) {
                                                LogHelper.d(IM_TAG, "presenceError");
                                            }

                                            @Override
                                            public void presenceSubscribed(BareJid address, Presence subscribedPresence) {
                                                LogHelper.d(IM_TAG, "presenceSubscribed");
                                            }

                                            @Override
                                            public void presenceUnsubscribed(BareJid address, Presence unsubscribedPresence) {
                                                LogHelper.d(IM_TAG, "presenceUnsubscribed");
                                            }
                                        });
                                        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
                                        // A fixed 5-second delay between automatic reconnection
                                        // attempts, not a growing back-off.
                                        reconnectionManager.setFixedDelay(5);
                                        reconnectionManager.enableAutomaticReconnection();
                                        MyPingManager pingManager = MyPingManager.getInstanceFor(connection);
                                        pingManager.setPingInterval(8);
                                        // Both a ping failure and an authentication failure found
                                        // while pinging lead to a full login through reConnect.
                                        pingManager.registerPingFailedListener(new PingFailedListener() {
                                            @Override
                                            public void pingFailed() {
                                                LogHelper.d(IM_TAG, "ping服务器失败，开始重连");
                                                reConnect();
                                            }

                                            @Override
                                            public void authFailed() {
                                                LogHelper.d(IM_TAG, "ping服务器发现授权失败，开始重新登录");
                                                reConnect();
                                            }
                                        });
                                        listenedConnection = connection;
                                    }
                                    // Runs after every successful login, so the chat listener is
                                    // registered on the ChatManager of the current connection.
                                    initListener();
                                } else {
                                    LogHelper.d(IM_TAG, "IM登录失败");
                                    // Authenticating without an exception but still not being
                                    // authenticated is reported to the screens as a failed login.
                                    RxBus.getDefault().post(new MsgEvent(MsgEvent.ALERT_NEW,"登录失败",null));
                                }
                            } catch (XMPPException e) {
                                RxBus.getDefault().post(new MsgEvent(MsgEvent.ALERT_NEW,"连接到服务器异常",null));
                                LogHelper.d(IM_TAG, "XMPP异常/");
                                e.printStackTrace();
                            } catch (IOException e) {
                                RxBus.getDefault().post(new MsgEvent(MsgEvent.ALERT_NEW,"IO异常",null));
                                LogHelper.d(IM_TAG, "IO异常/");
                                e.printStackTrace();
                            } catch (Exception e) {
                                RxBus.getDefault().post(new MsgEvent(MsgEvent.ALERT_NEW,"登录失败",null));
                                LogHelper.d(IM_TAG, "异常/");
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
    }

    /**
     * Entry point for ping failures and connection-closed callbacks; it does nothing once logout
     * has set isSelfOff. Since login only starts a thread, the catch sees only exceptions raised
     * before that thread starts, such as while reading credentials. It then drops the connection
     * so the retry builds a new one.
     */
    private void reConnect() {
        LogHelper.d(IM_TAG,"断开，重连。。。");
        try {
            if (!isSelfOff) {
                login(null);
            }
        } catch (Exception e) {
            LogHelper.d(IM_TAG, "Ping Couldn't connect.");
            e.printStackTrace();
            // Ok, this is bad... Destroy the connection and rebuild it
            closeConetion();
            login(null);
        }
    }


    /**
     * isSelfOff is set first so that any reConnect triggered meanwhile does nothing. If there is
     * no connection, sending throws, the exception is caught, and closeConetion does nothing.
     */
    public void logout() {
        isSelfOff=true;
        SelfPresence presence=new SelfPresence(SelfPresence.Type.unavailable);
        try {
            presence.setStatus("我要离线了");
            connection.sendStanza(presence);
            closeConetion();
        } catch (Exception e) {
            LogHelper.d(IM_TAG,"退出登录异常");
            e.printStackTrace();
            closeConetion();
        }
    }
    /**
     * Announces availability with priority 1; if this fails it is only logged.
     */
    public void setQme() {
        SelfPresence presence=new SelfPresence(SelfPresence.Type.available);
        try {
            presence.setStatus("我现在有空");
            presence.setPriority(1);
            connection.sendStanza(presence);
        } catch (Exception e) {
            LogHelper.d(IM_TAG,"发上线通知异常");
            e.printStackTrace();
        }
    }
    /**
     * Unlike setQme, this skips sending when there is no connection instead of relying on the
     * exception.
     */
    public void setOff(){
        try {
            SelfPresence offPresence=new SelfPresence(SelfPresence.Type.unavailable);
            if (connection!=null){
                connection.sendStanza(offPresence);
            }
        } catch (Exception e) {
            LogHelper.d(IM_TAG,"发离线通知异常");
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the connection exists and is connected, so callers must check the
     * result.
     */
    public Roster getRoster() {
        if (connection != null) {
            if (connection.isConnected()) {
                LogHelper.d(IM_TAG, "Success: returning roster.");
                return Roster.getInstanceFor(connection);
            }
        }
        LogHelper.d(IM_TAG, "Couldn't get the roster: No connection.");
        return null;
    }


    /**
     * Takes the part of the sender address before the '@', so "1001@im-server.example/Android"
     * becomes "1001". The user's own presence is only logged. Other users' available and
     * unavailable presences are posted as StateMsg with the type's name, "available" or
     * "unavailable"; other types are ignored.
     */
    private void presenceReceived(Presence presence) {
        if (presence.getType() != null) {
            String userfrom = presence.getFrom().toString();
            int loc = userfrom.indexOf("@");

            if (loc >= 0) {
                userfrom = userfrom.substring(0, loc);
            }

            if (CommonVariable.INSTANCE.getUser().getUserNo().equals(userfrom)) {
                if (Presence.Type.unavailable.equals(presence.getType())) {
                    LogHelper.d(IM_TAG,"我自己离线"+isSelfOff);
                }

            }else{
                if (Presence.Type.available.equals(presence.getType())) {
                    RxBus.getDefault().post(new MsgEvent(new StateMsg(userfrom,Presence.Type.available.name())));
                }
                if (Presence.Type.unavailable.equals(presence.getType())) {
                    RxBus.getDefault().post( new MsgEvent(new StateMsg(userfrom,Presence.Type.unavailable.name())));
                }
            }
        }
    }

    /**
     * Opens a chat to the bare JID userName@domain and sends a body built by ChartUtils with
     * username, avatar and sendtime extensions. It returns true only when no exception was thrown;
     * on failure it also posts an ALERT_NEW event.
     */
    public boolean sendMessage(MsgEntity msgEntity,String userName) {
        boolean isSucceed = false;
        try {
            ChatManager chatManager = ChatManager.getInstanceFor(connection);
            Chat chat = chatManager.createChat(JidCreate.entityBareFrom(userName+"@"+serverName()), null);
            Message message = new Message();
            message.setBody(ChartUtils.newSendTextMsgContents(msgEntity));
            message.addExtension(new Received("username",msgEntity.getUserName()));
            message.addExtension(new Received("avatar",msgEntity.getUserHeadUrl()));
            message.addExtension(new Received("sendtime",ChartUtils.newSendMsgTime()));
            message.setFrom(msgEntity.getUserNo());
            message.setTo(userName);
            chat.sendMessage(message);
            LogHelper.d("DOUZOO","发送完整消息内容==>"+message.toXML());
            isSucceed = true;
        } catch (Exception e) {
            LogHelper.d(IM_TAG,"消息无法发送,请稍候尝试");
            RxBus.getDefault().post(new MsgEvent(MsgEvent.ALERT_NEW,"消息无法发送,请稍候尝试",null));
            e.printStackTrace();
        }
        LogHelper.d(IM_TAG,"消息发送成功");
        return isSucceed;
    }

    /**
     * Asks the roster for the presence of userID@domain. Any exception, including a missing
     * connection, gives false, the same as an offline friend.
     */
    public boolean getFriendsState(String userID){
        try {
            Presence presence = Roster.getInstanceFor(connection).getPresence(JidCreate.entityBareFrom(userID+"@"+serverName()));
            return presence.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The listener is removed before disconnecting, so this intended close does not reach
     * connectionClosed and start a reconnect. Nulling the field makes the next getConnection build
     * a new object, which also differs from listenedConnection.
     */
    private void closeConetion() {
        if (connection!=null){
            connection.removeConnectionListener(connectionListener);
            connection.disconnect();
            connection=null;
        }
    }

    /**
     * Routes connection events back into the service: authentication sends presence, and both
     * kinds of close go to reConnect. The other events are only logged.
     */
    public class XMPPConnectionListener implements ConnectionListener {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            LogHelper.d(IM_TAG, "已连接到服务器");
        }
        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {
            LogHelper.d(IM_TAG, "已认证"+b);
            // Presence is sent here because the configuration turns automatic presence off on
            // login.
            changeMyState();
        }
        @Override
        public void connectionClosed() {
            LogHelper.d(IM_TAG, "连接已关闭");
            reConnect();
        }
        @Override
        public void connectionClosedOnError(Exception e) {
            LogHelper.d(IM_TAG, "关闭连接时发生错误");
            e.printStackTrace();
            reConnect();
        }
        @Override
        public void reconnectionSuccessful() {
            LogHelper.d(IM_TAG, "重连成功");
        }
        @Override
        public void reconnectingIn(int i) {
            LogHelper.d(IM_TAG, "重连中"+i);
        }
        @Override
        public void reconnectionFailed(Exception e) {
            LogHelper.d(IM_TAG, "重连失败");
            e.printStackTrace();
        }
    }

    /**
     * Picks the presence from CommonVariable's app-in-background flag: in the background the user
     * appears unavailable, in the foreground available.
     */
    public void changeMyState() {
        LogHelper.e("设置在线状态==>"+ CommonVariable.INSTANCE.isAppBack());

        if (CommonVariable.INSTANCE.isAppBack()){
            setOff();
        }else{
            setQme();
        }
    }

    /**
     * Hands bound clients in the same process a direct reference to the service.
     */
    public class LocalBinder extends Binder {
       public SmackConService getService() {
            return SmackConService.this;
       }
   }


}
