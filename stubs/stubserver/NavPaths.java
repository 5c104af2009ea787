// Replacement for the live-nav server's extras of the main screen: the nav tab shown first, the navs'
// nearby texts, the pull-downs of the nav pages, the live show of an anchor, a module's more page, the
// share texts and the home pictures (/home/file/, stubs/data/nav/files/); answers
// computed from stubs/data/nav/navextras.json and share.json, the home data set (stubs/data/home/anchors.json) and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class NavPaths {

    private NavPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/home/nav/top", ex -> answer(ex, (e, p) -> HomePaths.ok(e, extras().getJSONObject("top"))));
        ReplacementServer.handle("/home/nav/extra", ex -> answer(ex, (e, p) -> HomePaths.ok(e, extras().getJSONObject("extra"))));
        ReplacementServer.handle("/home/nav/dropdown", ex -> answer(ex, NavPaths::dropdown));
        ReplacementServer.handle("/home/anchor/info", ex -> answer(ex, NavPaths::anchorInfo));
        ReplacementServer.handle("/home/module/page", ex -> answer(ex, NavPaths::modulePage));
        ReplacementServer.handle("/home/file/", ex -> {
            java.io.File file = ReplacementServer.data("nav/files/" + new java.io.File(ex.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                ReplacementServer.file(ex, file, "image/png");
            } else {
                ReplacementServer.send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
            }
        });
        ReplacementServer.handle("/share/templates", ex -> answer(ex, (e, p) -> HomePaths.ok(e, new JSONObject().put("list",
                new JSONArray(new String(Files.readAllBytes(ReplacementServer.data("nav/share.json").toPath()), "UTF-8"))))));
    }

    private interface Handler {
        void handle(HttpExchange ex, Map<String, String> p) throws IOException, JSONException;
    }

    private static void answer(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.handle(ex, ReplacementServer.params(ex, ReplacementServer.body(ex)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JSONObject extras() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("nav/navextras.json").toPath()), "UTF-8"));
    }

    /** The pull-down of the nav (biz), its picture a file of this server; an empty one where it has none. */
    private static void dropdown(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject config = extras().getJSONObject("dropdown").optJSONObject(String.valueOf(p.get("biz")));
        if (config == null) {
            HomePaths.ok(ex, new JSONObject());
            return;
        }
        config.put("hangerImageUrl", HomePaths.base(ex) + config.getString("hangerImageUrl"));
        HomePaths.ok(ex, config);
    }

    /** The live show of the anchor (uid): its room, title, picture and viewers. */
    private static void anchorInfo(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONArray anchors = HomePaths.data("anchors.json");
        for (int i = 0; i < anchors.length(); i++) {
            JSONObject anchor = anchors.getJSONObject(i);
            if (String.valueOf(anchor.getLong("uid")).equals(p.get("uid"))) {
                String thumb = HomePaths.base(ex) + "/home/file/operation.png";
                HomePaths.ok(ex, new JSONObject().put("liveId", anchor.getLong("sid")).put("liveName", anchor.getString("title"))
                        .put("stageName", anchor.getString("title")).put("users", String.valueOf(anchor.getInt("users")))
                        .put("thumb", thumb).put("snapshot", thumb));
                return;
            }
        }
        HomePaths.fail(ex, "no live show");
    }

    /**
     * A page (from 1, of size lives) of a module of a nav's page, for the module's more page: module 1 (the
     * nav's lives) as room tiles (1110), module 2 (the most watched of all) as picture cards (1005).
     */
    private static void modulePage(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String biz = p.get("biz");
        int module = HomePaths.intParam(p, "module");
        int page = HomePaths.intParam(p, "page");
        int size = HomePaths.intParam(p, "size");
        if (biz == null || !HomePaths.knownNav(biz) || (module != 1 && module != 2) || page < 1 || size < 1) {
            HomePaths.fail(ex, "bad module page");
            return;
        }
        java.util.List<JSONObject> lives = new java.util.ArrayList<>();
        JSONArray all = HomePaths.data("anchors.json");
        for (int i = 0; i < all.length(); i++) {
            if (module == 2 || biz.equals(all.getJSONObject(i).getString("biz"))) {
                lives.add(all.getJSONObject(i));
            }
        }
        lives.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONArray items = new JSONArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(lives.size(), from + size); i++) {
            items.put(lives.get(i));
        }
        HomePaths.ok(ex, new JSONObject().put("type", module == 1 ? 1110 : 1005).put("items", items)
                .put("isLastPage", from + size >= lives.size() ? 1 : 0));
    }
}
