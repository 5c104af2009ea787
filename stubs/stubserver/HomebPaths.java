// Replacement for the search page's settings and recommendations (the result tabs and the search flag
// from stubs/data/homeb/search.json, the most watched rooms of stubs/data/home/ as recommended content).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HomebPaths {

    private HomebPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/home/search/tabs", ex -> json(ex, (e, p) -> HomePaths.ok(e, new JSONObject().put("tabs", search().getJSONArray("tabs")))));
        ReplacementServer.handle("/home/search/config", ex -> json(ex, (e, p) -> HomePaths.ok(e, new JSONObject().put("flag", search().getInt("flag")))));
        ReplacementServer.handle("/home/search/recommend", ex -> json(ex, HomebPaths::recommend));
    }

    private interface JsonHandler {
        void handle(HttpExchange ex, Map<String, String> p) throws IOException, JSONException;
    }

    private static void json(HttpExchange ex, JsonHandler handler) throws IOException {
        try {
            handler.handle(ex, ReplacementServer.params(ex, ReplacementServer.body(ex)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JSONObject search() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("homeb/search.json").toPath()), "UTF-8"));
    }

    /** A page (from 1) of the rooms, most watched first, as anchor results. */
    private static void recommend(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int page = HomePaths.intParam(p, "page");
        if (page < 1) {
            HomePaths.fail(ex, "bad page");
            return;
        }
        JSONArray anchors = HomePaths.data("anchors.json");
        List<JSONObject> rooms = new ArrayList<>();
        for (int i = 0; i < anchors.length(); i++) {
            rooms.add(anchors.getJSONObject(i));
        }
        rooms.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONArray results = new JSONArray();
        for (JSONObject a : rooms) {
            results.put(new JSONObject().put("type", 1).put("uid", a.getLong("uid")).put("sid", a.getLong("sid"))
                    .put("ssid", a.getLong("ssid")).put("name", a.getString("title").replace("的直播间", "")));
        }
        HomePaths.ok(ex, HomePaths.page(results, page));
    }
}
