// The live cores' paths on the replacement server: the anchor authorisation to go live, giving up an
// announced show, the channel bound to a user, an anchor's replays and short videos, and the users one
// follows. Answers come from stubs/data/livecores/ (anchors.json, shenqu.json) and from what the requests
// sent; deletions and abandoned announcements are kept while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveCorePaths {
    private static final Map<Long, JSONObject> ANCHORS = new ConcurrentHashMap<>();
    private static JSONObject shenqu;

    private LiveCorePaths() {
    }

    public static void register() throws IOException {
        try {
            JSONArray anchors = new JSONArray(new String(Files.readAllBytes(
                    ReplacementServer.data("livecores/anchors.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < anchors.length(); i++) {
                JSONObject a = anchors.getJSONObject(i);
                ANCHORS.put(a.getLong("uid"), a);
            }
            shenqu = new JSONObject(new String(Files.readAllBytes(
                    ReplacementServer.data("livecores/shenqu.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("stubs/data/livecores/ unreadable", e);
        }
        // result 0: authorised, in the co-host's channel or the anchor's own; 2: no anchor authorisation
        ReplacementServer.handle("/mobilelive/auth", ex -> answer(ex, p -> {
            JSONObject anchor = ANCHORS.get(num(p, "uid"));
            if (anchor == null || !anchor.optBoolean("authorized")) {
                return new JSONObject().put("result", 2).put("message", "");
            }
            boolean lianMai = Boolean.parseBoolean(p.get("lianMai"));
            String programId = p.get("programId");
            return new JSONObject().put("result", 0).put("message", "")
                    .put("sid", lianMai ? num(p, "topCid") : anchor.getLong("cid"))
                    .put("programId", programId == null || programId.isEmpty()
                            ? anchor.getLong("uid") + "-" + p.get("previewId") : programId)
                    .put("columnId", 0).put("needRetry", 0);
        }));
        // result 0: the announcement was pending and is given up; 1: no such announcement
        ReplacementServer.handle("/mobilelive/preview/abandon", ex -> answer(ex, p -> {
            JSONObject anchor = ANCHORS.get(num(p, "uid"));
            JSONArray previews = anchor == null ? new JSONArray() : anchor.getJSONArray("previews");
            for (int i = 0; i < previews.length(); i++) {
                if (previews.getLong(i) == num(p, "previewId")) {
                    previews.remove(i);
                    return new JSONObject().put("result", 0);
                }
            }
            return new JSONObject().put("result", 1);
        }));
        ReplacementServer.handle("/mobilelive/channel", ex -> answer(ex, p -> {
            JSONObject anchor = ANCHORS.get(num(p, "uid"));
            if (anchor == null || anchor.getLong("cid") == 0) {
                return new JSONObject().put("result", 1).put("cid", 0).put("shortCid", 0);
            }
            return new JSONObject().put("result", 0).put("cid", anchor.getLong("cid")).put("shortCid", anchor.getLong("shortCid"));
        }));
        // a page of the anchor's replays, newest or most watched first; offset counts replays
        ReplacementServer.handle("/mobilelive/replay/list", ex -> answer(ex, p -> {
            JSONObject anchor = ANCHORS.get(num(p, "uid"));
            List<JSONObject> replays = new ArrayList<>();
            JSONArray all = anchor == null ? new JSONArray() : anchor.getJSONArray("replays");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = new JSONObject(all.getJSONObject(i).toString()).put("anchorUid", num(p, "uid"));
                String media = ReplacementServer.base() + "/mobilelive/replay/" + r.getString("live_id");
                replays.add(r.put("image_url", media + ".jpg").put("video_url", media + ".mp4"));
            }
            String key = "hot".equals(p.get("order")) ? "record_viewer" : "startTime";
            replays.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
            int from = (int) Math.min(num(p, "offset"), replays.size());
            int to = (int) Math.min(from + Math.max(num(p, "size"), 0), replays.size());
            return new JSONObject().put("result", anchor == null ? 1 : 0)
                    .put("replayList", new JSONArray(replays.subList(from, to))).put("lastPage", to == replays.size());
        }));
        // result 0 when every id named was one of the user's replays and is deleted
        ReplacementServer.handle("/mobilelive/replay/delete", ex -> answer(ex, p -> {
            JSONObject anchor = ANCHORS.get(num(p, "uid"));
            JSONArray replays = anchor == null ? new JSONArray() : anchor.getJSONArray("replays");
            int result = 0;
            for (String id : String.valueOf(p.get("ids")).split(",")) {
                int found = -1;
                for (int i = 0; i < replays.length(); i++) {
                    found = id.equals(replays.getJSONObject(i).getString("live_id")) ? i : found;
                }
                if (found < 0) {
                    result = 1;
                } else {
                    replays.remove(found);
                }
            }
            return new JSONObject().put("result", result);
        }));
        // a page of an anchor's short videos in the order of the data set; endflag 1 on the last page (as the list tab reads it)
        ReplacementServer.handle("/shenqu/anchor/list", ex -> answer(ex, p -> {
            JSONArray all = shenqu.getJSONArray("videos");
            List<JSONObject> videos = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject v = all.getJSONObject(i);
                if (v.getLong("anchor") == num(p, "uid")) {
                    String media = ReplacementServer.base() + "/shenqu/video/" + v.getLong("resId");
                    videos.add(new JSONObject(v.toString()).put("resurl", media + ".mp4").put("snapshoturl", media + "_s.jpg")
                            .put("originalSnapshotUrl", media + ".jpg"));
                }
            }
            int from = (int) Math.min(num(p, "offset"), videos.size());
            int to = (int) Math.min(from + Math.max(num(p, "size"), 0), videos.size());
            return new JSONObject().put("result", 0).put("list", new JSONArray(videos.subList(from, to)))
                    .put("columnSetting", new JSONObject()).put("endflag", to < videos.size() ? 0 : 1);
        }));
        // a page (from 1) of the users the user follows, named from the data set
        ReplacementServer.handle("/shenqu/follower/list", ex -> answer(ex, p -> {
            JSONArray follows = shenqu.getJSONObject("follows").optJSONArray(String.valueOf(num(p, "uid")));
            JSONArray list = new JSONArray();
            int size = (int) Math.max(num(p, "size"), 1);
            int from = (int) Math.max(num(p, "page") - 1, 0) * size;
            for (int i = from; follows != null && i < follows.length() && i < from + size; i++) {
                JSONObject user = shenqu.getJSONObject("users").getJSONObject(follows.getString(i));
                list.put(new JSONObject(user.toString()).put("uid", follows.getString(i))
                        .put("logo_url", ReplacementServer.base() + "/user/portrait/" + follows.getString(i) + "_100.jpg"));
            }
            return new JSONObject().put("result", 0).put("list", list)
                    .put("hasMore", follows != null && from + size < follows.length());
        }));
    }

    interface Answer {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private static void answer(HttpExchange ex, Answer answer) throws IOException {
        Map<String, String> params = ReplacementServer.params(ex, ReplacementServer.body(ex));
        try {
            ReplacementServer.json(ex, answer.answer(params).toString());
        } catch (Exception e) {
            ReplacementServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static long num(Map<String, String> params, String key) {
        try {
            return Long.parseLong(params.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
