// The moment core's paths on the replacement server: lists, one moment, its likes / comments /
// forwards, liking, commenting and publishing, and the moments' video files and snapshots
// (/moment/file/). Starts from stubs/data/moment/moments.json; what the requests change stays in
// memory while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MomentPaths {
    private static JSONObject users;
    /** newest first */
    private static final List<JSONObject> MOMENTS = new ArrayList<>();
    private static int nextMid = 100;

    private MomentPaths() {
    }

    interface Answer {
        JSONObject answer(Map<String, String> p) throws JSONException;
    }

    private static void path(String path, Answer a) {
        ReplacementServer.handle("/moment" + path, ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            String out;
            synchronized (MOMENTS) {
                try {
                    out = a.answer(p).toString();
                } catch (JSONException | RuntimeException e) {
                    ReplacementServer.send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
            }
            ReplacementServer.json(ex, out);
        });
    }

    public static void register() throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(
                    ReplacementServer.data("moment/moments.json").toPath()), StandardCharsets.UTF_8));
            users = data.getJSONObject("users");
            JSONArray all = data.getJSONArray("moments");
            synchronized (MOMENTS) {
                MOMENTS.clear();
                for (int i = all.length() - 1; i >= 0; i--) {
                    MOMENTS.add(all.getJSONObject(i));
                }
                MOMENTS.sort((a, b) -> Long.compare(b.optLong("timeStamp"), a.optLong("timeStamp")));
            }
        } catch (JSONException e) {
            throw new IOException("stubs/data/moment unreadable", e);
        }
        // a moment's video or snapshot, from stubs/data/moment/
        ReplacementServer.handle("/moment/file/", ex -> {
            String name = new java.io.File(ex.getRequestURI().getPath()).getName();
            ReplacementServer.file(ex, ReplacementServer.data("moment/" + name), name.endsWith(".mp4") ? "video/mp4" : "image/png");
        });
        // the feed, or one owner's moments: those older than lastTimeStamp (0: from the newest), size of them
        path("/list", p -> {
            long before = num(p, "lastTimeStamp");
            long owner = num(p, "owner");
            int size = (int) Math.max(1, num(p, "size"));
            JSONArray out = new JSONArray();
            for (JSONObject m : MOMENTS) {
                if ((before == 0 || m.getLong("timeStamp") < before) && (owner == 0 || m.getLong("uid") == owner)
                        && out.length() < size) {
                    out.put(view(m, num(p, "uid")));
                }
            }
            return new JSONObject().put("result", 0).put("moments", out).put("livingNum", 0);
        });
        path("/count", p -> {
            int n = 0;
            for (JSONObject m : MOMENTS) {
                n += m.getLong("uid") == num(p, "owner") ? 1 : 0;
            }
            return new JSONObject().put("result", 0).put("count", n);
        });
        path("/get", p -> {
            JSONObject m = find(p.get("mid"));
            return m == null ? new JSONObject().put("result", 1)
                    : new JSONObject().put("result", 0).put("moment", view(m, num(p, "uid")));
        });
        // type 0: who liked it, 1: its comments, 2: its forwards; older than lastTimeStamp, size of them
        path("/detail", p -> {
            JSONObject m = find(p.get("mid"));
            if (m == null) {
                return new JSONObject().put("result", 1);
            }
            long before = num(p, "lastTimeStamp");
            int size = (int) Math.max(1, num(p, "size"));
            List<JSONObject> items = new ArrayList<>();
            int type = (int) num(p, "type");
            if (type == 0) {
                JSONArray likes = m.getJSONArray("likes");
                for (int i = likes.length() - 1; i >= 0; i--) {
                    items.add(person(likes.getLong(i)).put("mid", m.getString("mid") + "-l" + i).put("timeStamp", m.getLong("timeStamp")));
                }
            } else if (type == 1) {
                JSONArray cs = m.getJSONArray("comments");
                for (int i = cs.length() - 1; i >= 0; i--) {
                    JSONObject c = cs.getJSONObject(i);
                    items.add(person(c.getLong("uid")).put("mid", m.getString("mid") + "-c" + i)
                            .put("text", c.getString("text")).put("timeStamp", c.getLong("timeStamp")));
                }
            } else {
                for (JSONObject f : MOMENTS) {
                    if (m.getString("mid").equals(f.optString("referMid"))) {
                        items.add(view(f, 0));
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject it : items) {
                if ((before == 0 || it.getLong("timeStamp") < before) && out.length() < size) {
                    out.put(it);
                }
            }
            return new JSONObject().put("result", 0).put("moments", out);
        });
        // op 0 likes, 1 takes the like back
        path("/like", p -> {
            JSONObject m = find(p.get("mid"));
            long uid = num(p, "uid");
            if (m == null || uid == 0) {
                return new JSONObject().put("result", 1);
            }
            JSONArray likes = m.getJSONArray("likes");
            int at = indexOf(likes, uid);
            if (num(p, "op") == 0 && at < 0) {
                likes.put(uid);
            } else if (num(p, "op") == 1 && at >= 0) {
                likes.remove(at);
            }
            return new JSONObject().put("result", 0).put("loveNum", likes.length());
        });
        path("/comment", p -> {
            JSONObject m = find(p.get("mid"));
            String text = p.get("content");
            if (m == null || num(p, "uid") == 0 || text == null || text.isEmpty()) {
                return new JSONObject().put("result", 1);
            }
            m.getJSONArray("comments").put(new JSONObject().put("uid", num(p, "uid")).put("text", text)
                    .put("timeStamp", System.currentTimeMillis() / 1000));
            return new JSONObject().put("result", 0).put("commNum", m.getJSONArray("comments").length());
        });
        // a new moment; with referMid, a forward of that one
        path("/publish", p -> {
            long uid = num(p, "uid");
            String refer = p.get("referMid");
            if (uid == 0 || (refer != null && !refer.isEmpty() && !"null".equals(refer) && find(refer) == null)) {
                return new JSONObject().put("result", 1).put("reason", uid == 0 ? "not logged in" : "no such moment");
            }
            JSONObject m = new JSONObject().put("mid", "m" + (nextMid++)).put("uid", uid)
                    .put("timeStamp", System.currentTimeMillis() / 1000).put("text", String.valueOf(p.get("content")))
                    .put("likes", new JSONArray()).put("comments", new JSONArray());
            if (refer != null && !refer.isEmpty() && !"null".equals(refer)) {
                m.put("referMid", refer);
            }
            MOMENTS.add(0, m);
            return new JSONObject().put("result", 0).put("mid", m.getString("mid")).put("reason", "");
        });
    }

    private static long num(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int indexOf(JSONArray a, long v) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getLong(i) == v) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject find(String mid) {
        for (JSONObject m : MOMENTS) {
            if (m.optString("mid").equals(mid)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject person(long uid) throws JSONException {
        JSONObject u = users.optJSONObject(String.valueOf(uid));
        return new JSONObject().put("uid", uid).put("name", u == null ? String.valueOf(uid) : u.getString("name"))
                .put("icon", u == null ? "" : u.getString("icon"));
    }

    /** A moment as the app reads it: counts, whether the asking user liked it, the moment it forwards. */
    private static JSONObject view(JSONObject m, long asker) throws JSONException {
        JSONObject v = person(m.getLong("uid")).put("mid", m.getString("mid")).put("timeStamp", m.getLong("timeStamp"))
                .put("text", m.getString("text")).put("loveNum", m.getJSONArray("likes").length())
                .put("commNum", m.getJSONArray("comments").length())
                .put("isMyLove", asker != 0 && indexOf(m.getJSONArray("likes"), asker) >= 0);
        int shares = 0;
        for (JSONObject f : MOMENTS) {
            shares += m.getString("mid").equals(f.optString("referMid")) ? 1 : 0;
        }
        v.put("shareNum", shares);
        JSONObject video = m.optJSONObject("video");
        if (video != null) {
            // the moment's body: its text, then its video as the app's video message
            String files = ReplacementServer.base() + "/moment/file/";
            v.put("text", new JSONArray().put(new JSONObject().put("type", "txt").put("txt", m.getString("text")))
                    .put(new JSONObject().put("type", "video").put("videoUrl", files + video.getString("file"))
                            .put("snapshot", files + video.getString("snapshot"))).toString())
                    .put("shareResId", video.getLong("resId")).put("resType", video.getInt("resType"));
        }
        if (m.has("replay")) {
            v.put("replay", m.getJSONObject("replay"));
        }
        JSONObject r = m.has("referMid") ? find(m.getString("referMid")) : null;
        if (r != null) {
            v.put("referMid", r.getString("mid")).put("referUid", r.getLong("uid"))
                    .put("referName", person(r.getLong("uid")).getString("name")).put("referText", r.getString("text"));
        }
        return v;
    }
}
