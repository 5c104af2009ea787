// Replacement for the home screens' servers (live nav, topics, previews, search, nearby, sign-in):
// the answers are computed from the data set in stubs/data/home/ and from the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class HomePaths {

    /** Items of one page of a list. */
    static final int PAGE_SIZE = 10;

    private HomePaths() {
    }

    public static void register() {
        ReplacementServer.handle("/home/topic/list", ex -> json(ex, HomePaths::topicList));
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

    static JSONArray data(String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(ReplacementServer.data("home/" + name).toPath()), "UTF-8"));
    }

    static void ok(HttpExchange ex, JSONObject data) throws IOException, JSONException {
        ReplacementServer.json(ex, new JSONObject().put("code", 0).put("message", "ok").put("data", data).toString());
    }

    static void fail(HttpExchange ex, String message) throws IOException, JSONException {
        ReplacementServer.json(ex, new JSONObject().put("code", 1).put("message", message).toString());
    }

    /** The page the request names (from 1) of the items; marks the last one. */
    static JSONObject page(JSONArray items, int page) throws JSONException {
        JSONArray list = new JSONArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.length(), from + PAGE_SIZE); i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("page", page).put("list", list)
                .put("isLastPage", from + PAGE_SIZE >= items.length() ? 1 : 0);
    }

    static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Topics, a page at a time; each links to its detail page in the app. */
    private static void topicList(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int page = intParam(p, "page");
        if (page < 1) {
            fail(ex, "bad page");
            return;
        }
        JSONArray topics = data("topics.json");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            topic.put("url", "garvato://Topic/Detail/" + topic.getInt("id"));
        }
        ok(ex, page(topics, page));
    }
}
