// Replacement for the app's servers (data, idx, feedback, log upload, ad, plug-in config, ...): one small
// HTTP server on 127.0.0.1 at a port chosen when it starts, built on the JDK's com.sun.net.httpserver.
// Each area registers the paths its cores request; answers are computed from the data set in
// stubs/data/ and from what the request sent. The app reaches it through its own environment setting.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    private static HttpServer server;
    private static String base;

    private ReplacementServer() {
    }

    /** Starts the server once and returns its base address, e.g. http://127.0.0.1:40123 */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return base;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each area registers its paths here:
        // base library
        BaseLibPaths.register();
        // core
        CorePaths.register();
        LiveCorePaths.register();
        MainCorePaths.register();
        MomentPaths.register();
        SharpPaths.register();
        // push
        PushServer.start();
        // start chain and plug-ins
        StartPaths.register();
        // UI frame
        UiFramePaths.register();
        WebPaths.register();
        // home screens
        HomePaths.register();
        NavPaths.register();
        HomebPaths.register();
        // user screens
        UserPaths.register();
        // media screens
        MediaPaths.register();
        GalleryPaths.register();
        // anchor page tabs
        AnchorPaths.register();
        // IM cores and screens
        ImPaths.register();
        server.start();
        return base;
    }

    /** The base address, or null before start(). */
    public static synchronized String base() {
        return base;
    }

    /** Registers a handler for a path prefix. */
    public static synchronized void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The file of the shipped data set, stubs/data/name. */
    public static File data(String name) {
        return new File(System.getProperty("stubs.dir", "stubs"), "data/" + name);
    }

    /** Reads the request body. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Query (and, for a form POST, body) parameters. */
    public static Map<String, String> params(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body != null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, "UTF-8"), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Sends an answer. */
    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends a JSON answer. */
    public static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    /** Sends a file of the data set, 404 where it is missing. */
    public static void file(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
    }
}
