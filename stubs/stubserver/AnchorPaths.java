// Stand-in for the anchor page's servers (the tabs of ui/profile/anchor): an anchor's original song
// and its supporters. Answers come from stubs/data/anchor/ and from what the requests sent; supports
// are kept while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AnchorPaths {
    private static JSONObject songs;
    /** Per anchor, the tickets of the users who supported the song. */
    private static final Map<String, Set<String>> SUPPORTERS = new ConcurrentHashMap<>();

    private AnchorPaths() {
    }

    public static void register() throws IOException {
        try {
            songs = read("anchor/songs.json");
        } catch (Exception e) {
            throw new IOException("stubs/data/anchor/ unreadable", e);
        }
        // the anchor's song (no "data" when the anchor has none); isSupport for the ticket sent
        ReplacementServer.handle("/anchor/song/info", ex -> answer(ex, p -> {
            JSONObject song = songs.optJSONObject(p.get("uid"));
            if (song == null) {
                return new JSONObject().put("code", 0);
            }
            Set<String> supporters = supporters(p.get("uid"));
            String base = ReplacementServer.base();
            return new JSONObject().put("code", 0).put("data", new JSONObject(song.toString())
                    .put("url", base + song.getString("url")).put("coverImg", base + song.getString("coverImg"))
                    .put("supportNum", song.getInt("supportNum") + supporters.size())
                    .put("isSupport", supporters.contains(String.valueOf(p.get("udbTicket"))) ? 1 : 0));
        }));
        // data 1: the signed-in user's support is counted; 0: no song, no sign-in or supported before
        ReplacementServer.handle("/anchor/song/support", ex -> answer(ex, p -> {
            String ticket = p.get("udbTicket");
            boolean counted = songs.has(p.get("uid")) && ticket != null && !ticket.isEmpty()
                    && supporters(p.get("uid")).add(ticket);
            return new JSONObject().put("data", counted ? 1 : 0);
        }));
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
