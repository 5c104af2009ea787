// Replacement for the servers of the user screens: the update server (version check and the
// package), and per user the V mark, the true-love medal, the cavalier state and the third-party
// binding (users.json).
// Data in stubs/data/user/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class UserPaths {

    private UserPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/update/check", UserPaths::updateCheck);
        ReplacementServer.handle("/user/file/", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("user/" + ex.getRequestURI().getPath().substring("/user/file/".length())),
                "application/vnd.android.package-archive"));
        ReplacementServer.handle("/authv/list", ex -> {
            JSONObject marks = new JSONObject();
            try {
                for (String uid : ReplacementServer.params(ex, null).getOrDefault("uids", "").split(",")) {
                    JSONObject user = data("users.json").optJSONObject(uid);
                    if (user != null) {
                        marks.put(uid, user.optInt("authV"));
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("result", 0).put("marks", marks).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        ReplacementServer.handle("/truelove/medal", ex -> {
            JSONObject medal = user(ex).optJSONObject("medal");
            try {
                ReplacementServer.json(ex, medal == null ? "{\"type\":\"0\",\"isCommon\":\"0\",\"extend\":{}}"
                        : new JSONObject().put("type", medal.optString("type")).put("isCommon", medal.optString("isCommon"))
                        .put("extend", medal).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        // a YY account (app id 0) is its own binding; a third-party sign-in is bound once users.json says so
        ReplacementServer.handle("/account/bindstate", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            boolean yy = "0".equals(p.get("appid"));
            try {
                ReplacementServer.json(ex, new JSONObject().put("code", 0).put("bound", yy || user(ex).optBoolean("bound"))
                        .put("nick", yy ? "" : user(ex).optString("thirdNick")).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        ReplacementServer.handle("/cavalier/info", ex -> {
            JSONObject cavalier = user(ex).optJSONObject("cavalier");
            ReplacementServer.json(ex, cavalier == null ? "{}" : cavalier.toString());
        });
    }

    /** The entry of users.json for the request's uid; empty when the user has none. */
    private static JSONObject user(HttpExchange ex) throws IOException {
        JSONObject user = data("users.json").optJSONObject(String.valueOf(ReplacementServer.params(ex, null).get("uid")));
        return user == null ? new JSONObject() : user;
    }

    static JSONObject data(String name) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("user/" + name).toPath()), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The newest version for the version the client sent; 400 without one. */
    private static void updateCheck(HttpExchange ex) throws IOException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        String version = p.get("version");
        if (version == null || version.isEmpty()) {
            ReplacementServer.send(ex, 400, "text/plain", "no version".getBytes("UTF-8"));
            return;
        }
        JSONObject latest = data("update.json");
        JSONObject answer = new JSONObject();
        try {
            boolean newer = compareVersions(version, latest.getString("version")) < 0;
            answer.put("update", newer);
            if (newer) {
                answer.put("version", latest.getString("version"));
                answer.put("note", latest.getString("note"));
                answer.put("force", compareVersions(version, latest.getString("force_below")) < 0);
                answer.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/user/file/" + latest.getString("package"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ReplacementServer.json(ex, answer.toString());
    }
}
