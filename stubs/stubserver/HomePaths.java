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
        ReplacementServer.handle("/home/topic/detail", ex -> json(ex, HomePaths::topicDetail));
        ReplacementServer.handle("/home/nav/list", ex -> json(ex, (e, p) -> ok(e, new JSONObject().put("list", data("navs.json")))));
        ReplacementServer.handle("/home/nav/config", ex -> json(ex, (e, p) -> ok(e, config().getJSONObject("nav"))));
        ReplacementServer.handle("/home/nav/operation", ex -> json(ex, HomePaths::operation));
        ReplacementServer.handle("/home/page/more", ex -> json(ex, HomePaths::morePage));
        ReplacementServer.handle("/home/page", ex -> json(ex, HomePaths::homePage));
        ReplacementServer.handle("/home/preview/list", ex -> json(ex, HomePaths::previews));
        ReplacementServer.handle("/home/booking/query", ex -> json(ex, HomePaths::bookingQuery));
        ReplacementServer.handle("/home/booking", ex -> json(ex, HomePaths::booking));
        ReplacementServer.handle("/home/search/hot", ex -> json(ex, HomePaths::searchHot));
        ReplacementServer.handle("/home/search/assoc", ex -> json(ex, HomePaths::searchAssoc));
        ReplacementServer.handle("/home/search/result", ex -> json(ex, HomePaths::searchResult));
        ReplacementServer.handle("/home/social/provinces", ex -> json(ex, HomePaths::provinces));
        ReplacementServer.handle("/home/livepush/list", ex -> json(ex, HomePaths::livePushList));
        ReplacementServer.handle("/home/label", ex -> json(ex, HomePaths::labelPage));
        ReplacementServer.handle("/home/sign/history", ex -> json(ex, HomePaths::signHistory));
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

    /** Rows of a module's page. */
    static final int MODULE_PAGE_SIZE = 4;

    static JSONObject config() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("home/config.json").toPath()), "UTF-8"));
    }

    static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    /** The operation icon, a file of this server, and its link. */
    private static void operation(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject operation = config().getJSONObject("operation");
        ok(ex, new JSONObject().put("icon", base(ex) + operation.getString("icon")).put("url", operation.getString("url")));
    }

    /** The anchors of a nav tab, most watched first. */
    static java.util.List<JSONObject> anchorsOf(String biz) throws IOException, JSONException {
        JSONArray all = data("anchors.json");
        java.util.List<JSONObject> anchors = new java.util.ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (biz.equals(all.getJSONObject(i).getString("biz"))) {
                anchors.add(all.getJSONObject(i));
            }
        }
        anchors.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        return anchors;
    }

    static boolean knownNav(String biz) throws IOException, JSONException {
        JSONArray navs = data("navs.json");
        for (int i = 0; i < navs.length(); i++) {
            if (navs.getJSONObject(i).getString("biz").equals(biz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A nav page: module 1, the tab's live anchors (type 1009), a page of them with more pages where
     * there are; module 2, the two most watched of all as cards (type 1005).
     */
    private static void homePage(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String biz = p.get("biz");
        if (biz == null || !knownNav(biz)) {
            fail(ex, "unknown nav");
            return;
        }
        java.util.List<JSONObject> anchors = anchorsOf(biz);
        JSONArray live = new JSONArray();
        for (int i = 0; i < Math.min(MODULE_PAGE_SIZE, anchors.size()); i++) {
            live.put(anchors.get(i));
        }
        java.util.List<JSONObject> top = new java.util.ArrayList<>();
        JSONArray all = data("anchors.json");
        for (int i = 0; i < all.length(); i++) {
            top.add(all.getJSONObject(i));
        }
        top.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONArray modules = new JSONArray()
                .put(new JSONObject().put("id", 1).put("type", 1009).put("items", live)
                        .put("hasMore", anchors.size() > MODULE_PAGE_SIZE ? 1 : 0))
                .put(new JSONObject().put("id", 2).put("type", 1005)
                        .put("items", new JSONArray().put(top.get(0)).put(top.get(1))));
        ok(ex, new JSONObject().put("modules", modules));
    }

    /** A further page (from 2) of module 1 of a nav page. */
    private static void morePage(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String biz = p.get("biz");
        int page = intParam(p, "page");
        if (biz == null || !knownNav(biz) || intParam(p, "module") != 1 || page < 2) {
            fail(ex, "bad page");
            return;
        }
        java.util.List<JSONObject> anchors = anchorsOf(biz);
        JSONArray items = new JSONArray();
        int from = (page - 1) * MODULE_PAGE_SIZE;
        for (int i = from; i < Math.min(anchors.size(), from + MODULE_PAGE_SIZE); i++) {
            items.put(anchors.get(i));
        }
        ok(ex, new JSONObject().put("type", 1009).put("items", items)
                .put("isLastPage", from + MODULE_PAGE_SIZE >= anchors.size() ? 1 : 0));
    }

    /** Previews in start order, of one nav (biz) or all, a page at a time or, with all=1, all of them; and the navs that have previews. */
    private static void previews(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int page = intParam(p, "page");
        if (page < 1) {
            fail(ex, "bad page");
            return;
        }
        JSONArray all = data("previews.json");
        String nav = p.get("nav");
        JSONArray previews = new JSONArray();
        java.util.Set<String> navs = new java.util.LinkedHashSet<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject preview = all.getJSONObject(i);
            navs.add(preview.getString("biz"));
            if (nav == null || "All".equals(nav) || nav.equals(preview.getString("biz"))) {
                previews.put(preview);
            }
        }
        JSONObject answer = "1".equals(p.get("all"))
                ? new JSONObject().put("page", 1).put("list", previews).put("isLastPage", 1)
                : page(previews, page);
        ok(ex, answer.put("navs", new JSONArray(navs)));
    }

    /** Reserved event ids, by user. */
    private static final Map<Long, java.util.Set<Integer>> BOOKINGS = new java.util.concurrent.ConcurrentHashMap<>();

    private static java.util.Set<Integer> bookingsOf(Map<String, String> p) {
        long uid;
        try {
            uid = Long.parseLong(p.get("uid"));
        } catch (NumberFormatException e) {
            return null;
        }
        return uid <= 0 ? null : BOOKINGS.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /** Reserves (op 1) or cancels (op 2) an event for a signed-in user. */
    private static void booking(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        java.util.Set<Integer> booked = bookingsOf(p);
        int eventId = intParam(p, "eventId");
        String op = p.get("op");
        if (booked == null || eventId < 0 || !("1".equals(op) || "2".equals(op))) {
            fail(ex, "not signed in or bad event");
            return;
        }
        if ("1".equals(op)) {
            booked.add(eventId);
        } else {
            booked.remove(eventId);
        }
        ok(ex, new JSONObject().put("eventId", eventId).put("booked", booked.contains(eventId)));
    }

    /** Which of the events (ids=1,2,...) the user has reserved. */
    private static void bookingQuery(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        java.util.Set<Integer> booked = bookingsOf(p);
        if (booked == null || p.get("ids") == null) {
            fail(ex, "not signed in");
            return;
        }
        JSONObject states = new JSONObject();
        for (String id : p.get("ids").split(",")) {
            try {
                states.put(id, booked.contains(Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                fail(ex, "bad id " + id);
                return;
            }
        }
        ok(ex, states);
    }

    /** The hot tags, and as hot words the titles of the most watched rooms. */
    private static void searchHot(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        java.util.List<JSONObject> rooms = new java.util.ArrayList<>();
        JSONArray anchors = data("anchors.json");
        for (int i = 0; i < anchors.length(); i++) {
            rooms.add(anchors.getJSONObject(i));
        }
        rooms.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONArray keys = new JSONArray();
        for (int i = 0; i < Math.min(5, rooms.size()); i++) {
            keys.put(rooms.get(i).getString("title"));
        }
        ok(ex, new JSONObject().put("tags", data("search_tags.json")).put("keys", keys));
    }

    /** The room titles and topic names that hold the key (case-insensitive), at most ten. */
    private static void searchAssoc(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = p.get("key");
        if (key == null || key.trim().isEmpty()) {
            fail(ex, "no key");
            return;
        }
        String lower = key.trim().toLowerCase(java.util.Locale.ROOT);
        JSONArray keys = new JSONArray();
        for (String[] source : new String[][]{{"anchors.json", "title"}, {"topics.json", "name"}}) {
            JSONArray items = data(source[0]);
            for (int i = 0; i < items.length() && keys.length() < 10; i++) {
                String text = items.getJSONObject(i).getString(source[1]);
                if (text.toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                    keys.put(text);
                }
            }
        }
        ok(ex, new JSONObject().put("keys", keys));
    }

    /**
     * Search results for the key: anchors (type 1) whose room title holds it, topics (115) whose name holds
     * it, or both (-20); count of them from offset, with their total.
     */
    private static void searchResult(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = p.get("key");
        int type = intParam(p, "type");
        int offset = intParam(p, "offset");
        int count = intParam(p, "count");
        if (key == null || key.trim().isEmpty() || offset < 0 || count < 1 || (type != 1 && type != 115 && type != -20)) {
            fail(ex, "bad search");
            return;
        }
        String lower = key.trim().toLowerCase(java.util.Locale.ROOT);
        JSONArray found = new JSONArray();
        if (type != 115) {
            JSONArray anchors = data("anchors.json");
            for (int i = 0; i < anchors.length(); i++) {
                JSONObject a = anchors.getJSONObject(i);
                if (a.getString("title").toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                    found.put(new JSONObject().put("type", 1).put("uid", a.getLong("uid")).put("sid", a.getLong("sid"))
                            .put("ssid", a.getLong("ssid")).put("name", a.getString("title").replace("的直播间", "")));
                }
            }
        }
        if (type != 1) {
            JSONArray topics = data("topics.json");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject t = topics.getJSONObject(i);
                if (t.getString("name").toLowerCase(java.util.Locale.ROOT).contains(lower)) {
                    found.put(new JSONObject().put("type", 115).put("id", t.getInt("id")).put("name", t.getString("name"))
                            .put("desc", t.getString("desc")).put("url", "garvato://Topic/Detail/" + t.getInt("id")));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(found.length(), offset + count); i++) {
            list.put(found.get(i));
        }
        ok(ex, new JSONObject().put("total", found.length()).put("list", list));
    }

    /**
     * A user's sign-in calendar for this month (by the server's clock): the days signed, today, the days
     * signed in a row up to today or yesterday, and the rules.
     */
    private static void signHistory(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String uid = p.get("uid");
        if (uid == null || intParam(p, "uid") <= 0) {
            fail(ex, "not signed in");
            return;
        }
        JSONObject signs = new JSONObject(new String(Files.readAllBytes(
                ReplacementServer.data("home/signs.json").toPath()), "UTF-8"));
        JSONArray days = signs.getJSONObject("days").optJSONArray(uid);
        java.util.Set<java.time.LocalDate> signed = new java.util.HashSet<>();
        for (int i = 0; days != null && i < days.length(); i++) {
            signed.add(java.time.LocalDate.parse(days.getString(i)));
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        JSONArray month = new JSONArray();
        for (java.time.LocalDate d : signed) {
            if (d.getYear() == today.getYear() && d.getMonthValue() == today.getMonthValue()) {
                month.put(d.getDayOfMonth());
            }
        }
        java.time.LocalDate day = signed.contains(today) ? today : today.minusDays(1);
        int inRow = 0;
        while (signed.contains(day)) {
            inRow++;
            day = day.minusDays(1);
        }
        ok(ex, new JSONObject().put("year", today.getYear()).put("month", today.getMonthValue())
                .put("today", today.getDayOfMonth()).put("sign_days", month)
                .put("sign_long_times_in_this_turn", inRow)
                .put("rule_title", signs.getString("rule_title")).put("rule_detail", signs.getString("rule_detail")));
    }

    /** The provinces, and the one of the caller's address ("" where the data set does not place it). */
    private static void provinces(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject provinces = new JSONObject(new String(Files.readAllBytes(
                ReplacementServer.data("home/provinces.json").toPath()), "UTF-8"));
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        ok(ex, new JSONObject().put("list", provinces.getJSONArray("list"))
                .put("current", provinces.getJSONObject("byAddress").optString(address)));
    }

    /** A topic: its name, description and banner, and a page of the anchors with its tag, most watched first. */
    private static void topicDetail(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int id = intParam(p, "id");
        int page = intParam(p, "page");
        JSONArray topics = data("topics.json");
        JSONObject topic = null;
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getInt("id") == id) {
                topic = topics.getJSONObject(i);
            }
        }
        if (topic == null || page < 1) {
            fail(ex, "no such topic");
            return;
        }
        JSONArray anchors = data("anchors.json");
        java.util.List<JSONObject> lives = new java.util.ArrayList<>();
        for (int i = 0; i < anchors.length(); i++) {
            if (topic.getString("tag").equals(anchors.getJSONObject(i).getString("tag"))) {
                lives.add(anchors.getJSONObject(i));
            }
        }
        lives.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        JSONObject answer = page(new JSONArray(lives), page);
        ok(ex, answer.put("name", topic.getString("name")).put("desc", topic.getString("desc"))
                .put("banner", topic.getString("banner")));
    }

    /** The live rooms of the anchors the user follows, most watched first: a page of size, or all with page 0. */
    private static void livePushList(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        int page = intParam(p, "page");
        int size = intParam(p, "size");
        String uid = p.get("uid");
        if (uid == null || page < 0 || (page > 0 && size < 1)) {
            fail(ex, "bad request");
            return;
        }
        JSONObject follows = new JSONObject(new String(Files.readAllBytes(
                ReplacementServer.data("home/follows.json").toPath()), "UTF-8"));
        JSONArray followed = follows.optJSONArray(uid);
        java.util.Set<Long> uids = new java.util.HashSet<>();
        for (int i = 0; followed != null && i < followed.length(); i++) {
            uids.add(followed.getLong(i));
        }
        java.util.List<JSONObject> lives = new java.util.ArrayList<>();
        JSONArray anchors = data("anchors.json");
        for (int i = 0; i < anchors.length(); i++) {
            JSONObject anchor = anchors.getJSONObject(i);
            if (uids.contains(anchor.getLong("uid"))) {
                lives.add(new JSONObject().put("liveId", anchor.getLong("sid")).put("liveName", anchor.getString("title"))
                        .put("stageName", anchor.getString("title").replace("的直播间", ""))
                        .put("users", anchor.getInt("users")).put("sid", anchor.getLong("sid")).put("ssid", anchor.getLong("ssid")));
            }
        }
        lives.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        int from = page == 0 ? 0 : (page - 1) * size;
        int to = page == 0 ? lives.size() : Math.min(lives.size(), from + size);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(lives.get(i));
        }
        ok(ex, new JSONObject().put("total", lives.size()).put("list", list));
    }

    /** A page of the lives with the label, most watched first. */
    private static void labelPage(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String label = p.get("label");
        int page = intParam(p, "page");
        if (label == null || label.isEmpty() || page < 1) {
            fail(ex, "bad label page");
            return;
        }
        java.util.List<JSONObject> lives = new java.util.ArrayList<>();
        JSONArray anchors = data("anchors.json");
        for (int i = 0; i < anchors.length(); i++) {
            if (label.equals(anchors.getJSONObject(i).getString("tag"))) {
                lives.add(anchors.getJSONObject(i));
            }
        }
        lives.sort((a, b) -> b.optInt("users") - a.optInt("users"));
        ok(ex, page(new JSONArray(lives), page).put("module", intParam(p, "module")));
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
