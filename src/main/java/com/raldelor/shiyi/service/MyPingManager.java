package com.raldelor.shiyi.service;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pings the XMPP server every few seconds (XEP-0199, through Smack's PingManager) and tells the
 * project's {@link PingFailedListener} when a ping fails: authFailed when the connection stands
 * but is no longer logged in, pingFailed otherwise.
 */
public class MyPingManager {
    private static final Map<XMPPConnection, MyPingManager> INSTANCES = new WeakHashMap<>();

    private final WeakReference<XMPPConnection> connection;
    private final PingManager pingManager;

    private MyPingManager(XMPPConnection connection) {
        this.connection = new WeakReference<>(connection);
        this.pingManager = PingManager.getInstanceFor(connection);
    }

    public static synchronized MyPingManager getInstanceFor(XMPPConnection connection) {
        MyPingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new MyPingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /** Seconds between two pings. */
    public void setPingInterval(int pingInterval) {
        pingManager.setPingInterval(pingInterval);
    }

    public void registerPingFailedListener(final PingFailedListener listener) {
        pingManager.registerPingFailedListener(new org.jivesoftware.smackx.ping.PingFailedListener() {
            @Override
            public void pingFailed() {
                XMPPConnection connection = MyPingManager.this.connection.get();
                if (connection != null && connection.isConnected() && !connection.isAuthenticated()) {
                    listener.authFailed();
                } else {
                    listener.pingFailed();
                }
            }
        });
    }
}
