// Replacement for the servers of the user screens: the update server (version check and the
// package), per user the V mark, the true-love medal, the cavalier state, the moral score and the
// third-party binding (users.json), and anchors' fan rankings (fans.json).
// Data in stubs/data/user/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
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
        ReplacementServer.handle("/artist/fans/list", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            JSONArray fans = ranking(p.get("anchor"));
            int size = Integer.parseInt(p.getOrDefault("size", "20"));
            int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i >= 0 && i < Math.min(fans.length(), from + size); i++) {
                page.put(fans.opt(i));
            }
            try {
                ReplacementServer.json(ex, new JSONObject().put("result", 0).put("allcount", fans.length()).put("list", page).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        ReplacementServer.handle("/artist/fans/my", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            JSONArray fans = ranking(p.get("anchor"));
            JSONObject info = new JSONObject();
            try {
                info.put("isfans", "0");
                for (int i = 0; i < fans.length(); i++) {
                    if (fans.getJSONObject(i).optString("uid").equals(p.get("uid"))) {
                        info = new JSONObject(fans.getJSONObject(i).toString()).put("isfans", "1");
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("result", 0).put("allcount", fans.length()).put("info", info).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        ReplacementServer.handle("/moral/score", ex -> ReplacementServer.json(ex,
                "{\"score\":" + user(ex).optInt("moral", 1000) + "}"));
        ReplacementServer.handle("/cavalier/info", ex -> {
            JSONObject cavalier = user(ex).optJSONObject("cavalier");
            ReplacementServer.json(ex, cavalier == null ? "{}" : cavalier.toString());
        });
    }

    /**
     * The anchor's fans of fans.json by intimacy, highest first, with their rank ("id") and level ("lv",
     * one level a 100 of intimacy) as text.
     */
    private static JSONArray ranking(String anchor) throws IOException {
        try {
            JSONArray fans = data("fans.json").optJSONArray(String.valueOf(anchor));
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (int i = 0; fans != null && i < fans.length(); i++) {
                list.add(fans.getJSONObject(i));
            }
            list.sort((a, b) -> Integer.compare(b.optInt("qinmidu"), a.optInt("qinmidu")));
            JSONArray ranked = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject f = list.get(i);
                ranked.put(new JSONObject().put("uid", String.valueOf(f.optLong("uid"))).put("nick", f.optString("nick"))
                        .put("qinmidu", String.valueOf(f.optInt("qinmidu"))).put("id", String.valueOf(i + 1))
                        .put("lv", String.valueOf(f.optInt("qinmidu") / 100 + 1)));
            }
            return ranked;
        } catch (JSONException e) {
            throw new IOException(e);
        }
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
