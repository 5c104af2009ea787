// The paths of the shared cores the home screen uses (noble identity, message center, true love, discovery, ...) on the replacement server.
// Answers come from stubs/data/maincores/ and from what the request sent.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MainCorePaths {
    /** uid -> the noble identity's end, in seconds */
    private static final Map<Long, Long> NOBLE_END = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> NOBLE_RENEWS = new ConcurrentHashMap<>();
    private static JSONArray notices;
    private static JSONArray trueLoves;

    private MainCorePaths() {
    }

    public static void register() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONArray nobles = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/nobles.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < nobles.length(); i++) {
                JSONObject n = nobles.getJSONObject(i);
                NOBLE_END.put(n.getLong("uid"), now + n.getLong("daysLeft") * 24 * 3600);
                NOBLE_RENEWS.put(n.getLong("uid"), n.optInt("renewNum"));
            }
            notices = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/notices.json").toPath()), StandardCharsets.UTF_8));
            trueLoves = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/trueloves.json").toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("stubs/data/maincores unreadable", e);
        }
        // the discovery tab's entries, the same for every user
        ReplacementServer.handle("/discovery/list", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("maincores/discovery.json"), "application/json; charset=utf-8"));
        // true love: the clubs a fan is in, and the size of an anchor's club
        ReplacementServer.handle("/truelove/anchors", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONArray anchors = new JSONArray();
                for (int i = 0; i < trueLoves.length(); i++) {
                    JSONObject t = trueLoves.getJSONObject(i);
                    if (uid.equals(t.optString("fan"))) {
                        anchors.put(new JSONObject().put("anchor", t.getLong("anchor")).put("leftDay", t.getLong("leftDay"))
                                .put("renewClick", t.optInt("renewClick")));
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("result", 0).put("anchors", anchors).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        ReplacementServer.handle("/truelove/fans", ex -> {
            String anchor = String.valueOf(ReplacementServer.params(ex, null).get("anchor"));
            try {
                int total = 0;
                for (int i = 0; i < trueLoves.length(); i++) {
                    if (anchor.equals(trueLoves.getJSONObject(i).optString("anchor"))) {
                        total++;
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("result", 0).put("total", total).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the message center's notices addressed to the uid
        ReplacementServer.handle("/notify/center", ex -> {
            JSONArray mine = new JSONArray();
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                for (int i = 0; i < notices.length(); i++) {
                    if (uid.equals(notices.getJSONObject(i).optString("uid"))) {
                        mine.put(notices.getJSONObject(i));
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("messages", mine).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // result 0 with the end and the server's time; result 1 for a user who never was a noble
        ReplacementServer.handle("/noble/overdue", ex -> {
            JSONObject answer = new JSONObject();
            try {
                answer.put("result", 2);
                long uid = Long.parseLong(ReplacementServer.params(ex, null).get("uid"));
                long nowTime = System.currentTimeMillis() / 1000;
                Long end = NOBLE_END.get(uid);
                answer.put("uid", uid).put("result", end == null ? 1 : 0).put("nowtime", String.valueOf(nowTime));
                if (end != null) {
                    answer.put("overtime", String.valueOf(end)).put("isOverdue", end <= nowTime ? 1 : 0)
                            .put("renewNum", NOBLE_RENEWS.get(uid));
                }
            } catch (RuntimeException | org.json.JSONException e) {
                // result 2: the request named no readable uid
            }
            ReplacementServer.json(ex, answer.toString());
        });
    }
}
