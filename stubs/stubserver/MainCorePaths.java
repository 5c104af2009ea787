// The paths of the shared cores the home screen uses (noble identity, message center, true love, discovery, plug-in settings, cavalier tasks, device lottery) on the replacement server.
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
    private static final Map<Long, JSONObject> NOBLES = new ConcurrentHashMap<>();
    private static JSONArray notices;
    /** The users whose location traces were cleared. */
    public static final java.util.Set<String> CLEARED_TRACES = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static JSONArray trueLoves;

    private MainCorePaths() {
    }

    private static JSONObject artists;

    private static synchronized JSONObject artists() throws IOException, org.json.JSONException {
        if (artists == null) {
            artists = read("artists.json", JSONObject.class);
        }
        return artists;
    }

    private static <T> T read(String name, Class<T> type) throws IOException, org.json.JSONException {
        String text = new String(Files.readAllBytes(ReplacementServer.data("maincores/" + name).toPath()), StandardCharsets.UTF_8);
        return type.cast(type == JSONArray.class ? new JSONArray(text) : new JSONObject(text));
    }

    public static void register() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONArray nobles = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/nobles.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < nobles.length(); i++) {
                JSONObject n = nobles.getJSONObject(i);
                NOBLE_END.put(n.getLong("uid"), now + n.getLong("daysLeft") * 24 * 3600);
                NOBLES.put(n.getLong("uid"), n);
            }
            notices = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/notices.json").toPath()), StandardCharsets.UTF_8));
            trueLoves = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("maincores/trueloves.json").toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("stubs/data/maincores unreadable", e);
        }
        // the plug-ins' settings
        ReplacementServer.handle("/plugins/config", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("maincores/plugins.json"), "application/json; charset=utf-8"));
        // cavalier tasks: the awards a user's finished tasks still hold
        ReplacementServer.handle("/cavalier/state", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONObject user = read("cavaliers.json", JSONObject.class).optJSONObject(uid);
                JSONArray tasks = user == null ? new JSONArray() : user.getJSONArray("tasks");
                int awards = 0;
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject t = tasks.getJSONObject(i);
                    if (t.optBoolean("done") && !t.optBoolean("awarded")) {
                        awards++;
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("uid", uid).put("awards", awards).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the new-device lottery: a device may draw while it is open, once
        ReplacementServer.handle("/lottery/device", ex -> {
            String device = String.valueOf(ReplacementServer.params(ex, null).get("device"));
            try {
                JSONObject lottery = read("lottery.json", JSONObject.class);
                JSONArray drawn = lottery.getJSONArray("drawnDevices");
                boolean can = lottery.optBoolean("open");
                for (int i = 0; i < drawn.length(); i++) {
                    can &= !device.equals(drawn.getString(i));
                }
                ReplacementServer.json(ex, new JSONObject().put("canDraw", can).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the unread counts of the "my messages" entrance: unread private messages to the uid, burn-after-reading apart
        ReplacementServer.handle("/im/unread", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONArray messages = read("im_messages.json", JSONArray.class);
                int unread = 0;
                int burn = 0;
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if (uid.equals(m.optString("to")) && !m.optBoolean("read")) {
                        if (m.optBoolean("burn")) {
                            burn++;
                        } else {
                            unread++;
                        }
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("unread", unread).put("burnUnread", burn).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the nearby tab: its settings, and the users whose location traces were cleared
        ReplacementServer.handle("/nearby/config", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("maincores/nearby.json"), "application/json; charset=utf-8"));
        ReplacementServer.handle("/nearby/traces/clear", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, ReplacementServer.body(ex)).get("uid"));
            CLEARED_TRACES.add(uid);
            ReplacementServer.json(ex, "{\"result\":0,\"uid\":\"" + uid.replaceAll("[^0-9]", "") + "\"}");
        });
        // channels: those a user has a role in (with the role), a user's favourites, and channels by "top:sub" ids
        ReplacementServer.handle("/channel/user", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONArray all = read("channels.json", JSONArray.class);
                JSONArray mine = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (c.getJSONObject("roles").has(uid)) {
                        mine.put(new JSONObject(c.toString()).put("role", c.getJSONObject("roles").getInt(uid)));
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("code", 0).put("channels", mine).put("shareToChannel", mine.length() > 0).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the channels a user keeps as favourites ("favoredBy" of each channel)
        ReplacementServer.handle("/channel/favor", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONArray all = read("channels.json", JSONArray.class);
                JSONArray favors = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    JSONArray by = c.optJSONArray("favoredBy");
                    for (int j = 0; by != null && j < by.length(); j++) {
                        if (uid.equals(by.getString(j))) {
                            favors.put(c);
                        }
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("code", 0).put("channels", favors).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        ReplacementServer.handle("/channel/byids", ex -> {
            String ids = "," + ReplacementServer.params(ex, null).get("ids") + ",";
            try {
                JSONArray all = read("channels.json", JSONArray.class);
                JSONArray found = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (ids.contains("," + c.getLong("topSid") + ":" + c.getLong("subSid") + ",")) {
                        found.put(c);
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("code", 0).put("channels", found).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // artist names: read, and set (a name longer than the limit is refused with a tip); changes kept
        ReplacementServer.handle("/artist/name", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONObject data = artists();
                JSONObject a = data.getJSONObject("artists").optJSONObject(uid);
                JSONObject answer = a == null ? new JSONObject().put("result", 1) : new JSONObject(a.toString()).put("result", 0);
                ReplacementServer.json(ex, answer.put("styleList", data.getJSONArray("styles")).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        ReplacementServer.handle("/artist/set", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            try {
                JSONObject data = artists();
                String name = p.getOrDefault("artistName", "");
                JSONObject tips = new JSONObject();
                if (name.length() > data.getInt("maxNameLength")) {
                    tips.put("artistName", "艺名最多" + data.getInt("maxNameLength") + "个字");
                } else {
                    JSONObject a = data.getJSONObject("artists").optJSONObject(p.get("uid"));
                    if (a == null) {
                        a = new JSONObject().put("artistName", "").put("artistStyle", "").put("guild", "").put("styleEditable", true);
                        data.getJSONObject("artists").put(p.get("uid"), a);
                    }
                    if (!name.isEmpty()) {
                        a.put("artistName", name).put("artistNameDate", System.currentTimeMillis() / 1000);
                    }
                    if (!p.getOrDefault("artistStyle", "").isEmpty()) {
                        a.put("artistStyle", p.get("artistStyle"));
                    }
                }
                ReplacementServer.json(ex, new JSONObject().put("code", tips.length() == 0 ? 0 : 1).put("badTips", tips).toString());
            } catch (org.json.JSONException e) {
                ReplacementServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        // the discovery tab's entries, the same for every user; a page of this server at its full address
        ReplacementServer.handle("/discovery/list", ex -> ReplacementServer.json(ex, new String(Files.readAllBytes(
                ReplacementServer.data("maincores/discovery.json").toPath()), StandardCharsets.UTF_8).replace("\"/web/", "\"" + HomePaths.base(ex) + "/web/")));
        // true love: the clubs a fan is in, and the size of an anchor's club
        ReplacementServer.handle("/truelove/anchors", ex -> {
            String uid = String.valueOf(ReplacementServer.params(ex, null).get("uid"));
            try {
                JSONArray anchors = new JSONArray();
                for (int i = 0; i < trueLoves.length(); i++) {
                    JSONObject t = trueLoves.getJSONObject(i);
                    if (uid.equals(t.optString("fan"))) {
                        anchors.put(new JSONObject().put("anchor", t.getLong("anchor")).put("leftDay", t.getLong("leftDay"))
                                .put("renewClick", t.optInt("renewClick")).put("level", t.optInt("level")));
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
                            .put("renewNum", NOBLES.get(uid).optInt("renewNum")).put("nobleLevel", NOBLES.get(uid).optInt("nobleLevel"))
                            .put("specialLevel", NOBLES.get(uid).optInt("specialLevel"));
                }
            } catch (RuntimeException | org.json.JSONException e) {
                // result 2: the request named no readable uid
            }
            ReplacementServer.json(ex, answer.toString());
        });
    }
}
