// Replacement for the start chain's servers: the plug-in config server, the splash info and splash
// ad servers with their files, and the game-center plug-in package. Data in stubs/data/start/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class StartPaths {

    private StartPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/plugin/android/config", ex -> json(ex, StartPaths::pluginConfig));
        ReplacementServer.handle("/splash/info", ex -> json(ex, StartPaths::splashInfo));
        ReplacementServer.handle("/splash/v3/info", ex -> json(ex, StartPaths::splashAds));
        ReplacementServer.handle("/start/file/", StartPaths::file);
        ReplacementServer.handle("/others/plugin.do", ex -> json(ex, StartPaths::gamePlugin));
        ReplacementServer.handle("/client/gameDetail.do", ex -> json(ex, StartPaths::gameDetail));
    }

    private interface JsonHandler {
        void handle(HttpExchange ex) throws IOException, JSONException;
    }

    private static void json(HttpExchange ex, JsonHandler handler) throws IOException {
        try {
            handler.handle(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String text(String name) throws IOException {
        return new String(Files.readAllBytes(ReplacementServer.data("start/" + name).toPath()), "UTF-8");
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    /** The plug-in config for the app id the request names; 400 without one. */
    private static void pluginConfig(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        String appId = p.get("appId");
        if (appId == null || appId.isEmpty()) {
            ReplacementServer.send(ex, 400, "text/plain", "no appId".getBytes("UTF-8"));
            return;
        }
        JSONObject apps = new JSONObject(text("plugins.json"));
        JSONObject config = apps.optJSONObject(appId);
        if (config == null) {
            ReplacementServer.send(ex, 404, "text/plain", ("no config for " + appId).getBytes("UTF-8"));
            return;
        }
        ReplacementServer.json(ex, config.toString());
    }

    /** The default splash picture, a file of this server. */
    private static void splashInfo(HttpExchange ex) throws IOException, JSONException {
        JSONObject data = new JSONObject().put("thumb", base(ex) + "/start/file/splash.png");
        ReplacementServer.json(ex, new JSONObject().put("code", 0).put("message", "ok").put("data", data).toString());
    }

    /**
     * The splash ads of the data set, running from an hour ago for a day, their creatives files of
     * this server; only for a request that names its os and channel.
     */
    private static void splashAds(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        if (p.get("os") == null || p.get("channel") == null) {
            ReplacementServer.json(ex, new JSONObject().put("code", 1).put("message", "missing params").toString());
            return;
        }
        JSONArray ads = new JSONArray(text("splash_ads.json"));
        long now = System.currentTimeMillis();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            ad.put("beginTime", String.valueOf(now - 3600_000L)).put("endTime", String.valueOf(now + 86400_000L));
            JSONArray images = ad.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                JSONObject img = images.getJSONObject(j);
                img.put("thumb", base(ex) + "/start/file/" + img.getString("thumb"));
            }
        }
        ReplacementServer.json(ex, new JSONObject().put("code", 0).put("data", ads).toString());
    }

    /** The game-center plug-in package of the game the request names: its url and size. */
    private static void gamePlugin(HttpExchange ex) throws IOException, JSONException {
        String gameId = ReplacementServer.params(ex, null).get("gameId");
        String name = gameId == null ? null : new JSONObject(text("games.json")).optString(gameId, null);
        if (name == null) {
            ReplacementServer.json(ex, new JSONObject().put("code", 1).put("message", "unknown game").toString());
            return;
        }
        JSONObject data = new JSONObject().put("pkgUrl", base(ex) + "/start/file/" + name)
                .put("pkgSize", ReplacementServer.data("start/" + name).length());
        ReplacementServer.json(ex, new JSONObject().put("code", 0).put("data", data).toString());
    }

    /** The game's plug-in package as the game-center client asks for it: its url and size. */
    private static void gameDetail(HttpExchange ex) throws IOException, JSONException {
        String game = ReplacementServer.params(ex, null).get("game");
        String name = game == null ? null : new JSONObject(text("games.json")).optString(game, null);
        if (name == null) {
            ReplacementServer.send(ex, 404, "text/plain", ("unknown game " + game).getBytes("UTF-8"));
            return;
        }
        ReplacementServer.json(ex, new JSONObject().put("apkUrl", base(ex) + "/start/file/" + name)
                .put("apkSize", ReplacementServer.data("start/" + name).length()).toString());
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/start/file/".length());
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ReplacementServer.file(ex, ReplacementServer.data("start/" + name), type);
    }
}
