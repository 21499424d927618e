/*
 * Gives the chat tests a live XMPP server and a second user. start launches prosody at most once
 * per JVM and keeps its port in a static field, so it must run before any Peer is built, because
 * Peer connects to that port. launch writes the config from classpath templates into a temp
 * directory and registers the accounts with prosodyctl. It then starts the server and polls its
 * port until it accepts connections. bindService wires a Robolectric-created service into the
 * application's bind lookup.
 */
package com.raldelor.shiyi.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.raldelor.shiyi.AppTestSupport;
import com.raldelor.shiyi.service.SmackConService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat tests' XMPP server and the other side of a conversation. {@link #start()} runs
 * Debian's prosody on 127.0.0.1 (once per JVM) with the config kept in
 * src/test/resources/prosody (accounts of accounts.txt, everyone on everyone's roster through
 * groups.txt), and points the app's settings shiyi.xmpp.host and shiyi.xmpp.port at it.
 * {@link #bindService()} plays the system's part when the app binds SmackConService.
 * {@link Peer} is a second user, a plain Smack client.
 */
public final class ChatServer {
    public static final String DOMAIN = "im-server.example";
    public static final String CUSTOMER = "cu1001";
    public static final String PASSWORD = "123456";

    /**
     * Zero means the server has not been launched. start is synchronized, so concurrent callers
     * launch it only once.
     */
    private static int port;

    private ChatServer() {
    }

    public static synchronized void start() throws Exception {
        if (port == 0) {
            port = launch();
        }
        // The properties are set on every call, not only on the first launch.
        System.setProperty("shiyi.xmpp.host", "127.0.0.1");
        System.setProperty("shiyi.xmpp.port", String.valueOf(port));
    }

    private static int launch() throws Exception {
        if (!new File("/usr/bin/prosody").exists()) {
            throw new AssertionError("the chat tests need prosody: apt-get install -y prosody");
        }
        int freePort;
        // Binding to port 0 on loopback makes the system pick a free port. The socket is closed
        // right away so prosody can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        Path dir = Files.createTempDirectory("shiyi-prosody");
        Files.createDirectories(dir.resolve("data"));
        // The config template's @DIR@ and @PORT@ placeholders become the temp directory and the
        // chosen port.
        String config = resource("prosody.cfg.lua")
                .replace("@DIR@", dir.toString()).replace("@PORT@", String.valueOf(freePort));
        Path configFile = dir.resolve("prosody.cfg.lua");
        Files.write(configFile, config.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("groups.txt"), resource("groups.txt").getBytes(StandardCharsets.UTF_8));
        // Each line is "user password" separated by one space. split drops a trailing empty line,
        // so a final newline is harmless.
        for (String line : resource("accounts.txt").split("\n")) {
            String[] account = line.trim().split(" ");
            run("prosodyctl", "--config", configFile.toString(), "register", account[0], DOMAIN, account[1]);
        }
        // The server's combined output goes to out.txt, which the startup failure message prints.
        Process prosody = new ProcessBuilder("prosody", "--config", configFile.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // The server process is destroyed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
        // Polls every 100 ms until a connection succeeds or TIMEOUT_MS has passed.
        long end = System.currentTimeMillis() + AppTestSupport.TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", freePort)) {
                return freePort;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("prosody did not start: " + new String(Files.readAllBytes(dir.resolve("out.txt"))));
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is drained before waiting, so a full pipe cannot block the child process.
        String output = readAll(process.getInputStream());
        // A command fails if it runs past 30 seconds or exits nonzero. exitValue is read only
        // after waitFor has returned true.
        if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError(String.join(" ", command) + ": " + output);
        }
    }

    private static String resource(String name) throws IOException {
        // Templates are read from the classpath under /prosody/.
        try (InputStream in = ChatServer.class.getResourceAsStream("/prosody/" + name)) {
            return readAll(in);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until end of stream, then decodes the whole buffer as UTF-8.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Lets the app's bindService reach a real SmackConService, as the system would. */
    public static SmackConService bindService() {
        // setupService creates the service and runs its onCreate.
        SmackConService service = Robolectric.setupService(SmackConService.class);
        // Registers the service's binder for its component name, so a bindService call from the
        // app connects to this instance.
        shadowOf(AppTestSupport.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppTestSupport.app(), SmackConService.class), service.onBind(null));
        return service;
    }

    /** Another user, logged in with a plain Smack client; it keeps the chat messages it gets. */
    public static final class Peer implements AutoCloseable {
        public final XMPPTCPConnection connection;
        /**
         * Filled on Smack's listener thread and read by the test thread. The blocking queue lets a
         * test wait for the next message.
         */
        public final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        public Peer(String userNo) throws Exception {
            // Plain TCP to loopback on the launched port with TLS disabled, using the fixed
            // resource "test".
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName("127.0.0.1"))
                    .setPort(port)
                    .setXmppDomain(DOMAIN)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setResource("test")
                    .build());
            // The listener is added before connect and login, so no message arriving right after
            // login is missed.
            connection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processStanza(org.jivesoftware.smack.packet.Stanza stanza) {
                    Message message = (Message) stanza;
                    // Messages without a body are not queued.
                    if (message.getBody() != null) {
                        received.add(message);
                    }
                }
            }, new StanzaTypeFilter(Message.class));
            // Every account shares PASSWORD.
            connection.connect().login(userNo, PASSWORD);
        }

        /** Whether the server tells this peer that {@code userNo} is online. */
        public boolean seesOnline(String userNo) throws Exception {
            // Reads the presence the roster holds for that user. It reports available only once
            // the server has delivered an available presence to this connection.
            Presence presence = Roster.getInstanceFor(connection)
                    .getPresence(JidCreate.entityBareFrom(userNo + "@" + DOMAIN));
            return presence.isAvailable();
        }

        public void send(Message message, String userNo) throws Exception {
            message.setTo(JidCreate.entityBareFrom(userNo + "@" + DOMAIN));
            // Sent as a chat-type message to the bare address of the user.
            message.setType(Message.Type.chat);
            connection.sendStanza(message);
        }

        @Override
        public void close() {
            // Ends the session and closes the connection to the server.
            connection.disconnect();
        }
    }
}
