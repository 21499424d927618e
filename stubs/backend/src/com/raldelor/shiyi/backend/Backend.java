/*
 * Stand-in for the app's backend, not the real server: the real one cannot be had. A small HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the app's API paths with
 * JSON from the data files in stubs/backend/data/ (one file per path, see stubs/backend/README.md).
 * Started in-process by the tests and the start command: Backend.start() gives its base URL.
 */
package com.raldelor.shiyi.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Backend {

    /** Where the data files are; the system property shiyi.backend.data overrides it. */
    public static final String DATA_DIR = "stubs/backend/data";

    private static HttpServer server;
    private static String base;
    private static Store store;
    private static final Map<String, byte[]> uploads = new HashMap<>();

    private Backend() {
    }

    /**
     * Starts the server on an ephemeral port of 127.0.0.1 (or keeps the running one) and loads
     * the data files afresh, so every start begins from the files. Returns the base URL,
     * "http://127.0.0.1:PORT/".
     */
    public static synchronized String start() {
        store = new Store(new File(System.getProperty("shiyi.backend.data", DATA_DIR)));
        uploads.clear();
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("the backend stand-in cannot listen", e);
            }
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return base;
    }

    /**
     * Reloads the data files as {@link #start()} does but keeps the sessions issued so far: for a
     * test whose data changes while the user stays logged in.
     */
    public static synchronized String reload() {
        Store old = store;
        String url = start();
        store.tokens.addAll(old.tokens);
        return url;
    }

    /**
     * Gives the user whose userName or phoneNo is {@code account} a package of {@code days} days
     * (expireTime), until the data is reloaded. Only tests call this: the data gives no user a
     * package, so the app's package check refuses every login until a test grants one.
     */
    public static synchronized void setExpireTime(String account, int days) {
        store.setExpireTime(account, days);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            base = null;
        }
    }

    /** The base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return base;
    }

    /**
     * The address that userLogin hands back as domainName: the base URL without its slash.
     * RetrofitHelper's interceptor cannot put "127.0.0.1:PORT" into a host, catches that and
     * leaves the request on the base URL; QuickPresenter.uploadFile appends its path to it.
     */
    static String domainName() {
        return base.substring(0, base.length() - 1);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/page/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && uploadOf(path) != null) {
                send(exchange, 200, "application/octet-stream", uploadOf(path));
            } else {
                Request request = Request.read(exchange);
                JsonElement reply;
                synchronized (Backend.class) {
                    reply = store.answer(path, request);
                }
                if (reply == null) {
                    JsonObject missing = new JsonObject();
                    missing.addProperty("success", "fail");
                    missing.addProperty("failureDetail", "no data for " + path);
                    send(exchange, 404, "application/json; charset=utf-8", missing.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    String json = new Gson().toJson(reply).replace("{base}", domainName())
                            .replace("{now}", String.valueOf(System.currentTimeMillis()));
                    send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid PNG whose colour follows its name, for every image URL in the data ("/img/"). */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static synchronized byte[] uploadOf(String path) {
        return uploads.get(path);
    }

    /** Keeps an uploaded file in memory and gives the URL it is served at. */
    static synchronized String keepUpload(String fileName, byte[] content) {
        String path = "/files/" + (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, content);
        return "{base}" + path;
    }

    /**
     * One request's parameters: the query string, then a JSON body's fields, a form's fields, or
     * a multipart body's text fields and files (each file is kept and given as its URL).
     */
    static final class Request {
        final Map<String, JsonElement> params = new LinkedHashMap<>();
        final List<String> fileUrls = new ArrayList<>();

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request();
            request.form(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length == 0 || type == null) {
                return request;
            }
            if (type.contains("json")) {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        request.params.put(entry.getKey(), entry.getValue());
                    }
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                request.form(new String(body, StandardCharsets.UTF_8));
            } else if (type.contains("multipart/")) {
                request.multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
            }
            return request;
        }

        String string(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                params.put(name, new JsonPrimitive(value));
            }
        }

        private void multipart(byte[] body, String boundary) {
            // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int at = text.indexOf(delimiter);
            while (at >= 0) {
                int headersStart = at + delimiter.length() + 2;
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                int next = text.indexOf("\r\n" + delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                if (name != null) {
                    if (fileName != null) {
                        String url = keepUpload(fileName, content);
                        fileUrls.add(url);
                        params.put(name, new JsonPrimitive(url));
                    } else {
                        params.put(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
                    }
                }
                at = next + 2;
            }
        }

        private static String attribute(String headers, String name) {
            String key = " " + name + "=\"";
            int start = headers.indexOf(key);
            if (start < 0) {
                key = ";" + name + "=\"";
                start = headers.indexOf(key);
            }
            return start < 0 ? null : headers.substring(start + key.length(), headers.indexOf('"', start + key.length()));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /** Reads a data file, or null when there is none. */
    static JsonElement readJson(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
