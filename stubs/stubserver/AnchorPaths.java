// Stand-in for the anchor page's servers (the tabs of ui/profile/anchor): an anchor's original song
// and its supporters, an anchor's duanpai (clips of its shows, newest first), an anchor's encyclopedia entry (baike), the impression tags users gave an anchor (most given first), and an anchor's works (the short videos of stubs/data/livecores/shenqu.json),
// hottest or newest first. Answers come from stubs/data/anchor/ and from what the requests sent;
// supports are kept while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AnchorPaths {
    private static JSONObject songs;
    private static JSONObject shenqu;
    private static JSONObject tags;
    private static JSONObject baike;
    private static JSONObject duanpai;
    /** Per anchor, the tickets of the users who supported the song. */
    private static final Map<String, Set<String>> SUPPORTERS = new ConcurrentHashMap<>();

    private AnchorPaths() {
    }

    public static void register() throws IOException {
        try {
            songs = read("anchor/songs.json");
            shenqu = read("livecores/shenqu.json");
            tags = read("anchor/tags.json");
            baike = read("anchor/baike.json");
            duanpai = read("anchor/duanpai.json");
        } catch (Exception e) {
            throw new IOException("stubs/data/anchor/ unreadable", e);
        }
        // the anchor's song (no url when the anchor has none yet) with its supporters; isSupport for the
        // ticket sent
        ReplacementServer.handle("/anchor/song/info", ex -> answer(ex, p -> {
            JSONObject song = songs.optJSONObject(p.get("uid"));
            Set<String> supporters = supporters(p.get("uid"));
            String base = ReplacementServer.base();
            JSONObject data = song == null ? new JSONObject().put("supportNum", 0) : new JSONObject(song.toString())
                    .put("url", base + song.getString("url")).put("coverImg", base + song.getString("coverImg"));
            return new JSONObject().put("code", 0).put("data", data
                    .put("supportNum", data.getInt("supportNum") + supporters.size())
                    .put("isSupport", supporters.contains(String.valueOf(p.get("udbTicket"))) ? 1 : 0));
        }));
        // result 0 and flag true with the text when the anchor has an entry; flag false when not
        ReplacementServer.handle("/baike/query", ex -> answer(ex, p -> {
            String text = baike.optString(String.valueOf(p.get("anchorUid")), "");
            return new JSONObject().put("result", 0).put("uid", number(p.get("anchorUid"))).put("baike", text)
                    .put("flag", !text.isEmpty());
        }));
        // a page of the anchor's clips from the offset, newest first; end on the last page
        ReplacementServer.handle("/shenqu/anchor/duanpai", ex -> answer(ex, p -> {
            List<JSONObject> clips = new ArrayList<>();
            org.json.JSONArray all = duanpai.getJSONArray("clips");
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (String.valueOf(c.getLong("anchor")).equals(p.get("uid"))) {
                    String media = ReplacementServer.base() + "/shenqu/video/" + c.getLong("resId");
                    clips.add(new JSONObject(c.toString()).put("resurl", media + ".mp4").put("snapshoturl", media + "_s.jpg"));
                }
            }
            clips.sort((a, b) -> Long.compare(b.optLong("resId"), a.optLong("resId")));
            int from = Math.min(number(p.get("offset")), clips.size());
            int to = Math.min(from + Math.max(number(p.get("size")), 0), clips.size());
            return new JSONObject().put("result", 0).put("list", new org.json.JSONArray(clips.subList(from, to)))
                    .put("end", to == clips.size());
        }));
        ReplacementServer.handle("/anchor/tags", ex -> answer(ex, p -> {
            JSONObject given = tags.optJSONObject(String.valueOf(p.get("uid")));
            List<String> names = new ArrayList<>();
            for (java.util.Iterator<String> it = given == null ? null : given.keys(); it != null && it.hasNext(); ) {
                names.add(it.next());
            }
            names.sort((a, b) -> Integer.compare(given.optInt(b), given.optInt(a)));
            return new JSONObject().put("result", 0).put("tags", new org.json.JSONArray(names));
        }));
        ReplacementServer.handle("/shenqu/anchor/works", ex -> answer(ex, AnchorPaths::works));
        // data 1: the signed-in user's support (for the anchor's song) is counted; 0: no sign-in or
        // supported before
        ReplacementServer.handle("/anchor/song/support", ex -> answer(ex, p -> {
            String ticket = p.get("udbTicket");
            boolean counted = ticket != null && !ticket.isEmpty() && supporters(p.get("uid")).add(ticket);
            return new JSONObject().put("data", counted ? 1 : 0);
        }));
    }

    /** hasmore 1 on the last page (as the works tab reads it); the cursor is the offset of the next page. */
    private static JSONObject works(Map<String, String> p) throws Exception {
        List<JSONObject> works = new ArrayList<>();
        org.json.JSONArray all = shenqu.getJSONArray("videos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (String.valueOf(v.getLong("anchor")).equals(p.get("uid"))) {
                String media = ReplacementServer.base() + "/shenqu/video/" + v.getLong("resId");
                works.add(new JSONObject(v.toString()).put("resurl", media + ".mp4").put("snapshoturl", media + "_s.jpg")
                        .put("originalSnapshotUrl", media + ".jpg"));
            }
        }
        if ("hot".equals(p.get("sort"))) {
            works.sort((a, b) -> Long.compare(Long.parseLong(b.optString("watchCount", "0")), Long.parseLong(a.optString("watchCount", "0"))));
        } else {
            works.sort((a, b) -> Long.compare(b.optLong("resId"), a.optLong("resId")));
        }
        int from = Math.min(number(p.get("cursor")), works.size());
        int to = Math.min(from + Math.max(number(p.get("size")), 0), works.size());
        return new JSONObject().put("result", 0).put("list", new org.json.JSONArray(works.subList(from, to)))
                .put("hasmore", to < works.size() ? 0 : 1).put("lastCursor", String.valueOf(to));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Set<String> supporters(String uid) {
        return SUPPORTERS.computeIfAbsent(String.valueOf(uid), k -> ConcurrentHashMap.newKeySet());
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data(name).toPath()), StandardCharsets.UTF_8));
    }

    interface Answer {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /** Answers with JSON; the parameters are the query's, the form's or the multipart body's fields. */
    private static void answer(HttpExchange ex, Answer answer) throws IOException {
        byte[] body = ReplacementServer.body(ex);
        Map<String, String> params = ReplacementServer.params(ex, body);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.UTF_8);
            for (String part : text.split("\r\n--")) {
                int name = part.indexOf("name=\"");
                int start = part.indexOf("\r\n\r\n");
                if (name >= 0 && start > name) {
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(start + 4));
                }
            }
        }
        try {
            ReplacementServer.json(ex, answer.answer(params).toString());
        } catch (Exception e) {
            ReplacementServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
