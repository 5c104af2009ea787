// The core's paths on the replacement server: user and profile info, the phone-bind check, subscriptions,
// feedback categories and submissions, the log switch, the log (BS2) upload and its report. Answers come
// from stubs/data/core/ and from what the requests sent; what the app changes is kept while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class CorePaths {
    /** What the app sent to the feedback and upload paths, by path, for whoever checks it. */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    /** The files uploaded to BS2, by name. */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private static final Map<Long, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, Set<Long>> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    private CorePaths() {
    }

    public static void register() throws IOException {
        try {
            JSONArray users = new JSONArray(read(ReplacementServer.data("core/users.json")));
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                USERS.put(u.getLong("userId"), u);
                Set<Long> subs = subscriptions(u.getLong("userId"));
                JSONArray list = u.optJSONArray("subscriptions");
                for (int j = 0; list != null && j < list.length(); j++) {
                    subs.add(list.getLong(j));
                }
            }
        } catch (Exception e) {
            throw new IOException("stubs/data/core/users.json unreadable", e);
        }
        on("/user/info", ex -> ReplacementServer.json(ex, user(uid(ex, null)).toString()));
        on("/user/update", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            JSONObject changed = new JSONObject(p.get("info"));
            JSONObject user = user(changed.getLong("userId"));
            for (java.util.Iterator<String> it = changed.keys(); it.hasNext(); ) {
                String key = it.next();
                user.put(key, changed.get(key));
            }
            ReplacementServer.json(ex, user.toString());
        });
        on("/user/portrait", ex -> {
            byte[] body = ReplacementServer.body(ex);
            String key = Integer.toHexString(java.util.Arrays.hashCode(body));
            String base = ReplacementServer.base() + "/user/portrait/" + key;
            ReplacementServer.json(ex, new JSONObject().put("urls", new JSONObject()
                    .put("100", base + "_100.jpg").put("144", base + "_144.jpg").put("640", base + "_640.jpg")).toString());
        });
        on("/profile/info", ex -> {
            JSONObject u = user(uid(ex, null));
            ReplacementServer.json(ex, new JSONObject().put("uid", u.getLong("userId")).put("nickName", u.optString("nickName"))
                    .put("userType", u.optInt("userType")).put("gender", "Male".equals(u.optString("gender")) ? 1 : 0)
                    .put("signCh", u.optString("signature")).put("careNum", subscriptions(u.getLong("userId")).size()).toString());
        });
        on("/profile/update", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            JSONObject user = user(Long.parseLong(p.get("uid")));
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!"uid".equals(e.getKey())) {
                    user.put(e.getKey(), e.getValue());
                }
            }
            ReplacementServer.json(ex, "{\"result\":0}");
        });
        on("/profile/switch", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            ReplacementServer.json(ex, new JSONObject().put("power", user(uid(ex, p)).optInt("userType") == 1 ? "1" : "0")
                    .put("version", p.get("type")).toString());
        });
        on("/profile/fans", ex -> ReplacementServer.json(ex,
                new JSONObject().put("result", 0).put("count", user(uid(ex, null)).optInt("fans")).toString()));
        on("/order/mobile/getAuthApplyCapable.action", ex -> ReplacementServer.json(ex,
                new JSONObject().put("bound", user(uid(ex, null)).optBoolean("phoneBound")).toString()));
        on("/subscribe/list", ex -> {
            Set<Long> subs = subscriptions(uid(ex, null));
            JSONObject names = new JSONObject();
            for (Long id : subs) {
                JSONObject u = USERS.get(id);
                if (u != null) {
                    names.put(String.valueOf(id), new JSONObject().put("nickName", u.optString("nickName")).put("iconUrl", u.optString("iconUrl")).put("userType", u.optInt("userType")));
                }
            }
            ReplacementServer.json(ex, new JSONObject().put("anchors", new JSONArray(subs)).put("users", names).toString());
        });
        on("/subscribe/add", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            long uid = Long.parseLong(p.get("uid"));
            boolean ok = uid > 0 && subscriptions(uid).add(Long.parseLong(p.get("anchor")));
            ReplacementServer.json(ex, new JSONObject().put("result", ok ? 0 : 1).put("message", ok ? "" : uid > 0 ? "已关注" : "请先登录").toString());
        });
        on("/subscribe/remove", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            boolean ok = subscriptions(Long.parseLong(p.get("uid"))).remove(Long.parseLong(p.get("anchor")));
            ReplacementServer.json(ex, new JSONObject().put("result", ok ? 0 : 1).toString());
        });
        on("/subscribe/state", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            JSONObject states = new JSONObject();
            for (String id : p.getOrDefault("anchors", "").split(",")) {
                if (!id.isEmpty()) {
                    states.put(id, subscriptions(Long.parseLong(p.get("uid"))).contains(Long.parseLong(id)));
                }
            }
            ReplacementServer.json(ex, new JSONObject().put("states", states).toString());
        });
        on("/setting/user", ex -> ReplacementServer.json(ex,
                new JSONObject().put("dontDisturb", user(uid(ex, null)).optInt("dontDisturb")).toString()));
        on("/feedback/classify", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("core/feedback_classify.json"), "application/json; charset=utf-8"));
        on("/feedback", ex -> {
            String body = new String(ReplacementServer.body(ex), StandardCharsets.ISO_8859_1);
            RECEIVED.add(ex.getRequestURI().getPath() + " " + body);
            boolean withLogs = body.contains("filename=\"logsZip.zip\"");
            ReplacementServer.json(ex, new JSONObject().put("result", 0).put("logs", withLogs).toString());
        });
        on("/log/switch", ex -> ReplacementServer.json(ex, "{\"logSwitch\":\"1\",\"newlog\":\"1\"}"));
        on("/log/upload", ex -> {
            byte[] body = ReplacementServer.body(ex);
            Map<String, String> p = ReplacementServer.params(ex, body);
            RECEIVED.add("/log/upload " + p);
            String url = p.containsKey("url") ? p.get("url") : field(body, "url");
            boolean known = UPLOADS.containsKey(url.substring(url.lastIndexOf('/') + 1));
            ReplacementServer.json(ex, new JSONObject().put("result", known ? 0 : 1).toString());
        });
        on("/bs2/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/bs2/".length());
            byte[] body = ReplacementServer.body(ex);
            if (name.isEmpty() || body.length == 0) {
                ReplacementServer.send(ex, 400, "text/plain", "empty upload".getBytes(StandardCharsets.UTF_8));
                return;
            }
            UPLOADS.put(name, body);
            ReplacementServer.json(ex, new JSONObject().put("result", 0).put("url", ReplacementServer.base() + "/bs2/" + name)
                    .put("size", body.length).toString());
        });
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static void on(String path, Handler handler) {
        ReplacementServer.handle(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                ReplacementServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The value of a field of a multipart form body, "" where it is missing. */
    private static String field(byte[] body, String name) {
        String text = new String(body, StandardCharsets.UTF_8);
        int at = text.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return "";
        }
        int start = text.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : text.indexOf("\r\n--", start + 4);
        return start < 0 || end < 0 ? "" : text.substring(start + 4, end);
    }

    private static long uid(HttpExchange ex, Map<String, String> params) throws IOException {
        Map<String, String> p = params != null ? params : ReplacementServer.params(ex, null);
        try {
            return Long.parseLong(p.get("uid"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user of the data set, or one made from the uid. */
    private static JSONObject user(long uid) {
        return USERS.computeIfAbsent(uid, id -> {
            try {
                return new JSONObject().put("userId", id).put("yyId", 100000000L + id % 900000000L)
                        .put("nickName", "用户" + id).put("gender", "Male").put("phoneBound", true)
                        .put("iconUrl", "").put("iconUrl_100_100", "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Set<Long> subscriptions(long uid) {
        return SUBSCRIPTIONS.computeIfAbsent(uid, id -> ConcurrentHashMap.newKeySet());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
