// The sharp-girls (1931) paths on the replacement server: the tabs (stubs/data/sharpgirls/tabs.json),
// photo praise (queried and given, one praise per ticket, kept while the server runs), comments and the
// multipart photo, post and video uploads, whose answers name the parts that were sent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SharpPaths {
    /** The tickets that praised each photo, by photo id. */
    public static final Map<String, Set<String>> PRAISES = new ConcurrentHashMap<>();
    private static final Pattern PART = Pattern.compile("form-data; name=\"([^\"]*)\"(; filename=\"[^\"]*\")?");

    private SharpPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/sharpgirls/tabs", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("sharpgirls/tabs.json"), "application/json; charset=utf-8"));
        ReplacementServer.handle("/photo/praise", ex -> json(ex, true));
        ReplacementServer.handle("/sharpgirls/comment", ex -> json(ex, false));
        ReplacementServer.handle("/dream/mobile/", ex -> json(ex, false));
    }

    private static void json(HttpExchange ex, boolean praise) throws IOException {
        try {
            ReplacementServer.json(ex, (praise ? praise(ex) : upload(ex)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** /photo/praise asks, /photo/praise/add gives: {"code":1,"data":"praised,count"} or {"code":1,"count":n}, -2 twice. */
    private static JSONObject praise(HttpExchange ex) throws IOException, JSONException {
        byte[] body = ReplacementServer.body(ex);
        String id = field(ex, body, "id");
        String ticket = field(ex, body, "ticket");
        if (id.isEmpty()) {
            return new JSONObject().put("code", 0);
        }
        Set<String> tickets = PRAISES.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        JSONObject answer = new JSONObject();
        if (ex.getRequestURI().getPath().endsWith("/add")) {
            answer.put("code", tickets.add(ticket) ? 1 : -2).put("count", tickets.size());
        } else {
            answer.put("code", 1).put("data", (tickets.contains(ticket) ? 1 : 0) + "," + tickets.size());
        }
        return answer;
    }

    /** result 0 with the fields and file parts sent; 1 (parameter error) when no part was sent at all. */
    private static JSONObject upload(HttpExchange ex) throws IOException, JSONException {
        String text = new String(ReplacementServer.body(ex), StandardCharsets.ISO_8859_1);
        JSONArray files = new JSONArray();
        JSONArray fields = new JSONArray();
        Matcher m = PART.matcher(text);
        while (m.find()) {
            (m.group(2) != null ? files : fields).put(m.group(1));
        }
        JSONObject answer = new JSONObject()
                .put("result", files.length() + fields.length() == 0 ? 1 : 0)
                .put("path", ex.getRequestURI().getPath())
                .put("files", files).put("fields", fields);
        return answer;
    }

    /** A form or query parameter, or a multipart field; "" where it is missing. */
    private static String field(HttpExchange ex, byte[] body, String name) throws IOException {
        String value = ReplacementServer.params(ex, body).get(name);
        if (value != null) {
            return value;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : text.indexOf("\r\n--", start + 4);
        return end < 0 ? "" : text.substring(start + 4, end);
    }
}
