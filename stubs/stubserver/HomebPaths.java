// Replacement for the search page's settings and recommendations (the result tabs and the search flag
// from stubs/data/homeb/search.json, the most watched rooms of stubs/data/home/ as recommended content),
// for the game search (the game lives of stubs/data/homeb/games.json whose game, room or anchor holds the key),
// for the lives of a province (its anchors in stubs/data/homeb/people.json), and for the nearby people of stubs/data/homeb/people.json: nearest first around the location the
// request sends or, without one, around where the data set places the caller's address (the location
// stand-in); whether a user has joined the list (activated, and not cleared their traces since).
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
        ReplacementServer.handle("/home/search/game", ex -> json(ex, HomebPaths::searchGame));
        ReplacementServer.handle("/nearby/people", ex -> json(ex, HomebPaths::nearbyPeople));
        ReplacementServer.handle("/nearby/lives", ex -> json(ex, HomebPaths::nearbyLives));
        ReplacementServer.handle("/nearby/activate/submit", ex -> json(ex, HomebPaths::activate));
        ReplacementServer.handle("/nearby/activate", ex -> json(ex, (e, p) -> ReplacementServer.json(e, new JSONObject().put("result", 0)
                .put("status", ACTIVATED.containsKey(p.get("uid")) && !MainCorePaths.CLEARED_TRACES.contains(p.get("uid")) ? 1 : 0).toString())));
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

    /** Where the activated users are, by uid. */
    private static final Map<String, double[]> ACTIVATED = new java.util.concurrent.ConcurrentHashMap<>();

    private static JSONObject people() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("homeb/people.json").toPath()), "UTF-8"));
    }

    /** The location the request sends, else the one of the caller's address, else null. */
    private static double[] where(HttpExchange ex, Map<String, String> p, JSONObject people) throws JSONException {
        try {
            return new double[]{Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))};
        } catch (NullPointerException | NumberFormatException e) {
            JSONArray at = people.getJSONObject("byAddress").optJSONArray(ex.getRemoteAddress().getAddress().getHostAddress());
            return at == null ? null : new double[]{at.getDouble(0), at.getDouble(1)};
        }
    }

    /** Metres between two points on the earth. */
    static int distance(double[] a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a[0]);
        double dLng = Math.toRadians(lng - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /**
     * A page (from 1) of the people of a gender (0, 1, or 2 for all), nearest first, with their distance;
     * whether anybody is within the range; the user's own entry is left out.
     */
    private static void nearbyPeople(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject data = people();
        double[] at = where(ex, p, data);
        int page = HomePaths.intParam(p, "page");
        int gender = HomePaths.intParam(p, "gender");
        if (at == null || page < 1 || gender < 0 || gender > 2) {
            ReplacementServer.json(ex, new JSONObject().put("result", 1).put("message", "no location or bad page").toString());
            return;
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("people");
        for (int i = 0; i < all.length(); i++) {
            JSONObject one = all.getJSONObject(i);
            if (!String.valueOf(one.getLong("uid")).equals(p.get("uid")) && (gender == 2 || one.getInt("gender") == gender)) {
                found.add(new JSONObject(one.toString()).put("distance", distance(at, one.getDouble("lat"), one.getDouble("lng"))));
            }
        }
        found.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
        boolean valid = !found.isEmpty() && found.get(0).getInt("distance") <= data.getInt("range");
        JSONObject answer = HomePaths.page(new JSONArray(found), page);
        ReplacementServer.json(ex, new JSONObject().put("result", 0).put("status", 0).put("isValid", valid)
                .put("isLast", answer.getInt("isLastPage") == 1).put("list", answer.getJSONArray("list")).toString());
    }

    /** A page (from 1) of the rooms of the province's anchors (all for "全国"; none named: the caller's, by its address), most watched first. */
    private static void nearbyLives(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String province = p.get("province");
        if (province == null || province.isEmpty()) {
            province = new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("home/provinces.json").toPath()), "UTF-8"))
                    .getJSONObject("byAddress").optString(ex.getRemoteAddress().getAddress().getHostAddress());
        }
        int page = HomePaths.intParam(p, "page");
        JSONArray uids = people().getJSONObject("livesByProvince").optJSONArray(province);
        if (page < 1 || province == null || (uids == null && !"全国".equals(province))) {
            HomePaths.fail(ex, "unknown province or bad page");
            return;
        }
        java.util.Set<Long> of = new java.util.HashSet<>();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            of.add(uids.getLong(i));
        }
        JSONArray anchors = HomePaths.data("anchors.json");
        List<JSONObject> rooms = new ArrayList<>();
        for (int i = 0; i < anchors.length(); i++) {
            if (uids == null || of.contains(anchors.getJSONObject(i).getLong("uid"))) {
                rooms.add(anchors.getJSONObject(i));
            }
        }
        rooms.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        HomePaths.ok(ex, HomePaths.page(new JSONArray(rooms), page));
    }

    /** A signed-in user joins the list where the request places them. */
    private static void activate(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        double[] at = where(ex, p, people());
        if (HomePaths.intParam(p, "uid") <= 0 || at == null) {
            ReplacementServer.json(ex, new JSONObject().put("result", 1).toString());
            return;
        }
        ACTIVATED.put(p.get("uid"), at);
        MainCorePaths.CLEARED_TRACES.remove(p.get("uid"));
        ReplacementServer.json(ex, new JSONObject().put("result", 0).toString());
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

    /** The game lives whose game, room or anchor name holds the key, most watched first, count of them from offset; and their total. */
    private static void searchGame(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = p.get("key");
        int offset = HomePaths.intParam(p, "offset");
        int count = HomePaths.intParam(p, "count");
        if (key == null || key.isEmpty() || offset < 0 || count < 1) {
            HomePaths.fail(ex, "bad game search");
            return;
        }
        JSONArray games = new JSONArray(new String(Files.readAllBytes(ReplacementServer.data("homeb/games.json").toPath()), "UTF-8"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (game.getString("game").contains(key) || game.getString("name").contains(key) || game.getString("stageName").contains(key)) {
                found.add(game);
            }
        }
        found.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            list.put(found.get(i));
        }
        HomePaths.ok(ex, new JSONObject().put("total", found.size()).put("list", list));
    }
}
