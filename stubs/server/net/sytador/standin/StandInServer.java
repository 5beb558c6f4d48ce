package net.sytador.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the company's servers, which cannot be had here: the Open API
 * ({@code <base>/<Method>?key=<apiKey>}, a JSON body, a {@code {"d": ...}} reply), the flier API,
 * the push account servlet and the image upload. One JDK HttpServer on this machine; every reply
 * is computed from the request and the small data set in stubs/server/data (see {@link OpenApi}).
 * The app is pointed at it by its own test settings (currentTestApi / currentTestUrl).
 */
public class StandInServer {
    private final HttpServer mServer;
    private final List<HttpServer> mMore = new ArrayList<>();
    private final OpenApi mApi;
    private final File mContentsDir;
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port, new File("stubs/server/data"), new File("src/main/contents"));
        System.out.println("stand-in server: " + server.getApiUrl());
    }

    /**
     * @param contentsDir the contents packages the server publishes (one folder each, served zipped)
     */
    public StandInServer(int port, File dataDir, File contentsDir) throws IOException {
        mApi = new OpenApi(new Catalog(dataDir));
        mContentsDir = contentsDir;
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Also answers on another port of this machine: port 80 serves the hosts the app's code names
     * (upload.example, the contents, image and push hosts), which a hosts file points here.
     */
    public void listenAlsoOn(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        mMore.add(server);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The Open API base the app's currentTestApi setting takes. */
    public String getApiUrl() {
        return "http://localhost:" + getPort() + "/ShoppingApp.qapi";
    }

    /** The web root the app's currentTestUrl setting takes. */
    public String getWebUrl() {
        return "http://localhost:" + getPort();
    }

    public OpenApi getApi() {
        return mApi;
    }

    /** Method names called so far, in order. */
    public List<String> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    public void stop() {
        mServer.stop(0);
        for (HttpServer server : mMore) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        mCalls.add(name);
        if ("GET".equals(exchange.getRequestMethod()) && name.endsWith(".zip")) {
            serveContents(exchange, name.substring(0, name.length() - 4));
            return;
        }
        if ("GET".equals(exchange.getRequestMethod()) && name.endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, BLANK_PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BLANK_PNG);
            }
            return;
        }
        try {
            Object handler = null;
            Method method = null;
            for (Object h : mApi.getHandlers()) {
                method = findHandler(h.getClass(), name.endsWith(".aspx") ? name.substring(0, name.length() - 5) : name);
                if (method != null) {
                    handler = h;
                    break;
                }
            }
            if (method == null) {
                reply(exchange, 404, "text/plain", "no such method: " + name);
                return;
            }
            if (method.getParameterTypes()[0] == JsonObject.class) {
                if (!mApi.getApiKey().equals(query.get("key"))) {
                    reply(exchange, 403, "text/plain", "wrong key");
                    return;
                }
                String text = new String(body, StandardCharsets.UTF_8);
                JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonObject envelope = new JsonObject();
                envelope.add("d", (JsonElement) method.invoke(handler, request, exchange.getRequestHeaders().getFirst("Sytador-Auth")));
                if (mApi.getMaintenance() != null) {
                    envelope.add("PMNoticeInfo", mApi.getMaintenance());
                }
                reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(envelope));
            } else {
                Object result = method.invoke(handler, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                reply(exchange, 200, "text/plain; charset=utf-8", String.valueOf(result));
            }
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e.getCause()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Method findHandler(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getDeclaringClass() == type) {
                return m;
            }
        }
        return null;
    }

    /** A contents package, zipped from its folder, with the MD5 the app checks (File-CheckSum). */
    private void serveContents(HttpExchange exchange, String name) throws IOException {
        File dir = new File(mContentsDir, name);
        if (!dir.isDirectory()) {
            reply(exchange, 404, "text/plain", "no contents " + name);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        byte[] data = bytes.toByteArray();
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b));
            }
            exchange.getResponseHeaders().set("File-CheckSum", md5.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The art the server hands out for every image: a 1x1 transparent PNG. */
    private static final byte[] BLANK_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
