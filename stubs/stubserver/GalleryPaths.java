// The gallery core's paths on the replacement server: an anchor's albums and their photo pages, a photo
// with its bubble comments, the hot and recent lists, praise (of photos and comments), share links,
// deletion, the combine switch, view counts and the multipart photo upload. Starts from
// stubs/data/gallery/gallery.json; what the requests change stays in memory while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GalleryPaths {
    private static JSONObject users;
    /** newest first */
    private static final List<JSONObject> ALBUMS = new ArrayList<>();
    /** newest first */
    private static final List<JSONObject> PHOTOS = new ArrayList<>();
    /** uploaded photo id -> its bytes */
    private static final Map<Long, byte[]> FILES = new HashMap<>();
    private static long nextId = 9000;

    private GalleryPaths() {
    }

    interface Answer {
        JSONObject answer(Map<String, String> p, HttpExchange ex, byte[] body) throws JSONException, IOException;
    }

    private static void path(String path, Answer a) {
        ReplacementServer.handle("/gallery" + path, ex -> {
            byte[] body = ReplacementServer.body(ex);
            Map<String, String> p = ReplacementServer.params(ex, body);
            String out;
            synchronized (PHOTOS) {
                try {
                    out = a.answer(p, ex, body).toString();
                } catch (JSONException | RuntimeException e) {
                    ReplacementServer.send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
            }
            ReplacementServer.json(ex, out);
        });
    }

    private static long num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || !v.matches("-?\\d+") ? 0 : Long.parseLong(v);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("result", code).put("msg", msg);
    }

    public static void register() throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(
                    ReplacementServer.data("gallery/gallery.json").toPath()), StandardCharsets.UTF_8));
            users = data.getJSONObject("users");
            synchronized (PHOTOS) {
                ALBUMS.clear();
                PHOTOS.clear();
                JSONArray a = data.getJSONArray("albums");
                for (int i = 0; i < a.length(); i++) {
                    ALBUMS.add(a.getJSONObject(i));
                }
                JSONArray ph = data.getJSONArray("photos");
                for (int i = 0; i < ph.length(); i++) {
                    PHOTOS.add(ph.getJSONObject(i));
                }
                PHOTOS.sort((x, y) -> Long.compare(y.optLong("createTimeStamp"), x.optLong("createTimeStamp")));
            }
        } catch (JSONException e) {
            throw new IOException("stubs/data/gallery unreadable", e);
        }
        // the user fills the gallery of the anchor he is
        path("/auth", (p, ex, b) -> result(0, "").put("authorized", num(p, "uid") > 0 && num(p, "uid") == num(p, "anchorId")));
        path("/combine/auth", (p, ex, b) -> result(0, "").put("open", num(p, "uid") > 0));
        path("/albums", (p, ex, b) -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject a : ALBUMS) {
                if (a.getLong("anchorId") == num(p, "anchorId")) {
                    mine.add(a);
                }
            }
            int size = (int) Math.max(1, num(p, "size"));
            int from = (int) Math.min(mine.size(), (Math.max(1, num(p, "page")) - 1) * size);
            int to = (int) Math.min(mine.size(), (long) from + size);
            JSONArray out = new JSONArray();
            for (JSONObject a : mine.subList(from, to)) {
                out.put(album(a, num(p, "uid")));
            }
            return result(0, "").put("albums", out).put("isEnd", to >= mine.size());
        });
        path("/album/create", (p, ex, b) -> {
            String name = p.getOrDefault("name", "").trim();
            if (num(p, "uid") <= 0 || num(p, "uid") != num(p, "anchorId")) {
                return result(1, "没有权限");
            }
            if (name.isEmpty()) {
                return result(2, "相册名不能为空");
            }
            JSONObject a = new JSONObject().put("albumId", ++nextId).put("anchorId", num(p, "anchorId"))
                    .put("albumName", name).put("desc", p.getOrDefault("desc", ""));
            ALBUMS.add(0, a);
            return result(0, "").put("album", album(a, num(p, "uid")));
        });
        path("/album/rename", (p, ex, b) -> {
            JSONObject a = ownAlbum(p);
            String name = p.getOrDefault("name", "").trim();
            if (a == null || name.isEmpty()) {
                return result(1, a == null ? "没有权限" : "相册名不能为空");
            }
            a.put("albumName", name);
            return result(0, "");
        });
        path("/album/delete", (p, ex, b) -> {
            JSONObject a = ownAlbum(p);
            if (a == null) {
                return result(1, "没有权限");
            }
            ALBUMS.remove(a);
            PHOTOS.removeIf(ph -> ph.optLong("photoAlumId") == a.optLong("albumId"));
            return result(0, "");
        });
        path("/photos", (p, ex, b) -> {
            List<JSONObject> in = inAlbum(num(p, "albumId"));
            int size = (int) Math.max(1, num(p, "size"));
            int from = (int) Math.min(in.size(), (Math.max(1, num(p, "page")) - 1) * size);
            int to = (int) Math.min(in.size(), (long) from + size);
            JSONArray out = new JSONArray();
            for (JSONObject ph : in.subList(from, to)) {
                out.put(view(ph, num(p, "uid"), ex, false));
            }
            JSONObject a = albumById(num(p, "albumId"));
            return result(0, "").put("photos", out).put("isEnd", to >= in.size() ? 0 : 1)
                    .put("albumName", a == null ? "" : a.optString("albumName"));
        });
        path("/photo/praise", (p, ex, b) -> {
            JSONObject ph = photo(num(p, "photoId"));
            if (ph == null || num(p, "uid") <= 0) {
                return result(1, ph == null ? "图片不存在" : "请先登录");
            }
            return add(ph, num(p, "uid")) ? result(0, "") : result(2, "已经赞过了");
        });
        path("/photo", (p, ex, b) -> {
            JSONObject ph = photo(num(p, "photoId"));
            return ph == null ? result(1, "图片不存在") : result(0, "").put("photo", view(ph, num(p, "uid"), ex, true));
        });
        path("/hot", (p, ex, b) -> typed(p, ex, true));
        path("/recent", (p, ex, b) -> typed(p, ex, false));
        path("/share/report", (p, ex, b) -> result(photo(num(p, "photoId")) == null ? 1 : 0, ""));
        path("/share", (p, ex, b) -> {
            JSONObject ph = photo(num(p, "photoId"));
            if (ph == null) {
                return result(1, "图片不存在");
            }
            JSONArray shares = new JSONArray();
            for (String model : new String[] {"weibo", "qq_zone", "qq_friend", "weixin_friend"}) {
                shares.put(new JSONObject().put("model", model)
                        .put("shareUrl", ReplacementServer.base() + "/gallery/file/" + ph.getLong("photoId") + "?from=" + model)
                        .put("shareTitle", ph.optString("photoName")).put("shareContent", ph.optString("photoName"))
                        .put("picurl", url(ex, ph)));
            }
            return result(0, "").put("shares", shares);
        });
        path("/photos/delete", (p, ex, b) -> {
            JSONArray deleted = new JSONArray();
            JSONArray failed = new JSONArray();
            for (String id : p.getOrDefault("ids", "").split(",")) {
                JSONObject ph = id.matches("\\d+") ? photo(Long.parseLong(id)) : null;
                if (ph != null && (num(p, "uid") == ph.optLong("photoAnchorId") || num(p, "uid") == ph.optLong("createUid"))) {
                    PHOTOS.remove(ph);
                    deleted.put(ph.getLong("photoId"));
                } else if (id.matches("\\d+")) {
                    failed.put(Long.parseLong(id));
                }
            }
            return (deleted.length() == 0 && failed.length() > 0 ? result(1, "没有权限") : result(0, ""))
                    .put("deleted", deleted).put("failed", failed);
        });
        path("/comment/add", (p, ex, b) -> {
            JSONObject ph = photo(num(p, "photoId"));
            String content = p.getOrDefault("content", "").trim();
            if (ph == null || num(p, "uid") <= 0 || content.isEmpty()) {
                return result(1, "发布失败");
            }
            JSONObject user = users.optJSONObject(String.valueOf(num(p, "uid")));
            JSONObject c = new JSONObject().put("commentId", ++nextId).put("uid", num(p, "uid")).put("content", content)
                    .put("left", num(p, "left")).put("top", num(p, "top")).put("imlogoLoc", num(p, "logoLoc"))
                    .put("isAnchor", num(p, "uid") == ph.optLong("photoAnchorId") ? 1 : 0)
                    .put("commentsMyLogo", user == null ? "" : user.optString("logo"));
            ph.getJSONArray("comments").put(c);
            return result(0, "").put("comment", comment(c, num(p, "uid")));
        });
        path("/comment/praise", (p, ex, b) -> {
            JSONObject ph = photo(num(p, "photoId"));
            JSONArray cs = ph == null ? new JSONArray() : ph.getJSONArray("comments");
            for (int i = 0; i < cs.length(); i++) {
                if (cs.getJSONObject(i).getLong("commentId") == num(p, "commentId") && num(p, "uid") > 0) {
                    return add(cs.getJSONObject(i), num(p, "uid")) ? result(0, "") : result(10202, "已经赞过了");
                }
            }
            return result(1, "评论不存在");
        });
        path("/views", (p, ex, b) -> {
            for (String v : p.getOrDefault("views", "").split(",")) {
                String[] f = v.split(":");
                JSONObject ph = f.length == 3 && f[1].matches("\\d+") ? photo(Long.parseLong(f[1])) : null;
                if (ph != null && f[2].matches("\\d+")) {
                    ph.put("views", ph.optInt("views") + Integer.parseInt(f[2]));
                }
            }
            return result(0, "");
        });
        path("/upload", GalleryPaths::upload);
        // the combine page of a photo: the photo and the album's other photos to combine it with
        ReplacementServer.handle("/gallery/combine", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, null);
            StringBuilder html = new StringBuilder("<html><body>");
            synchronized (PHOTOS) {
                for (JSONObject ph : inAlbum(num(p, "albumId"))) {
                    html.append("<img src=\"/gallery/file/").append(ph.optLong("photoId")).append(".png\"")
                            .append(ph.optLong("photoId") == num(p, "photoId") ? " class=\"chosen\"" : "").append("/>");
                }
            }
            ReplacementServer.send(ex, 200, "text/html; charset=utf-8",
                    html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        ReplacementServer.handle("/gallery/file/", ex -> {
            String id = ex.getRequestURI().getPath().replaceAll("\\D", "");
            byte[] uploaded = id.isEmpty() ? null : FILES.get(Long.parseLong(id));
            if (uploaded != null) {
                ReplacementServer.send(ex, 200, "image/jpeg", uploaded);
            } else {
                ReplacementServer.file(ex, ReplacementServer.data("gallery/photo.png"), "image/png");
            }
        });
    }

    private static JSONObject albumById(long albumId) {
        for (JSONObject a : ALBUMS) {
            if (a.optLong("albumId") == albumId) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject ownAlbum(Map<String, String> p) {
        JSONObject a = albumById(num(p, "albumId"));
        return a != null && num(p, "uid") > 0 && a.optLong("anchorId") == num(p, "uid") ? a : null;
    }

    private static List<JSONObject> inAlbum(long albumId) {
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject ph : PHOTOS) {
            if (ph.optLong("photoAlumId") == albumId) {
                in.add(ph);
            }
        }
        return in;
    }

    private static JSONObject photo(long photoId) {
        for (JSONObject ph : PHOTOS) {
            if (ph.optLong("photoId") == photoId) {
                return ph;
            }
        }
        return null;
    }

    private static String url(HttpExchange ex, JSONObject ph) throws JSONException {
        return ReplacementServer.base() + "/gallery/file/" + ph.getLong("photoId") + ".png";
    }

    /** Adds the uid to the record's praises; false when it praised before. */
    private static boolean add(JSONObject record, long uid) throws JSONException {
        JSONArray by = record.optJSONArray("praisedBy");
        if (by == null) {
            by = new JSONArray();
            record.put("praisedBy", by);
        }
        for (int i = 0; i < by.length(); i++) {
            if (by.getLong(i) == uid) {
                return false;
            }
        }
        by.put(uid);
        return true;
    }

    private static int praised(JSONObject record, long uid) {
        JSONArray by = record.optJSONArray("praisedBy");
        int mine = 0;
        for (int i = 0; by != null && i < by.length(); i++) {
            mine += by.optLong(i) == uid ? 1 : 0;
        }
        return mine;
    }

    private static JSONObject album(JSONObject a, long uid) throws JSONException {
        List<JSONObject> in = inAlbum(a.getLong("albumId"));
        JSONObject out = new JSONObject().put("albumId", a.getLong("albumId")).put("albumName", a.optString("albumName"))
                .put("totalNum", in.size()).put("isComposed", "0");
        if (!in.isEmpty()) {
            out.put("cover", view(in.get(0), uid, null, false));
        }
        return out;
    }

    private static JSONObject comment(JSONObject c, long uid) throws JSONException {
        JSONObject out = new JSONObject(c.toString());
        out.remove("praisedBy");
        JSONArray by = c.optJSONArray("praisedBy");
        return out.put("praiseNum", by == null ? 0 : by.length()).put("myPraiseNum", praised(c, uid));
    }

    /** The photo as the viewer uid sees it: urls, counts, his praise, what he may do (1 delete; 3 the anchor's own, 4 another's upload). */
    private static JSONObject view(JSONObject ph, long uid, HttpExchange ex, boolean withComments) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : new String[] {"photoId", "photoName", "photoAnchorId", "photoAlumId", "createUid", "createTimeStamp",
                "width", "height", "category"}) {
            out.putOpt(k, ph.opt(k));
        }
        JSONObject creator = users.optJSONObject(String.valueOf(ph.optLong("createUid")));
        JSONObject author = users.optJSONObject(String.valueOf(ph.optLong("photoAnchorId")));
        boolean anchorsOwn = ph.optLong("createUid") == ph.optLong("photoAnchorId");
        JSONArray permission = new JSONArray().put(anchorsOwn ? 3 : 4);
        if (uid > 0 && (uid == ph.optLong("photoAnchorId") || uid == ph.optLong("createUid"))) {
            permission.put(1);
        }
        JSONArray cs = ph.getJSONArray("comments");
        JSONArray comments = new JSONArray();
        for (int i = 0; withComments && i < cs.length(); i++) {
            comments.put(comment(cs.getJSONObject(i), uid));
        }
        JSONArray by = ph.optJSONArray("praisedBy");
        return out.put("photoUrl", url(ex, ph)).put("thumbsUrl", url(ex, ph))
                .put("creator", creator == null ? "" : creator.optString("name"))
                .put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ph.optLong("createTimeStamp"))))
                .put("photoAuthorName", author == null ? "" : author.optString("name"))
                .put("photoAuthorLogo", author == null ? "" : author.optString("logo"))
                .put("isCreatorAnchor", anchorsOwn ? 1 : 0).put("isAnchor", 1)
                .put("totalNum", inAlbum(ph.optLong("photoAlumId")).size())
                .put("praiseNum", by == null ? 0 : by.length()).put("myPraiseNum", praised(ph, uid))
                .put("commentNum", cs.length()).put("comments", comments).put("permission", permission)
                .put("isComposed", "1");
    }

    /** The hot (most praised) or recent photos of every gallery, paged by 20. */
    private static JSONObject typed(Map<String, String> p, HttpExchange ex, boolean hot) throws JSONException {
        List<JSONObject> all = new ArrayList<>(PHOTOS);
        if (hot) {
            all.sort((x, y) -> Integer.compare(count(y), count(x)));
        }
        int size = (int) Math.max(1, num(p, "size"));
        int from = (int) Math.min(all.size(), (Math.max(1, num(p, "page")) - 1) * size);
        int to = (int) Math.min(all.size(), (long) from + size);
        JSONArray out = new JSONArray();
        for (JSONObject ph : all.subList(from, to)) {
            out.put(view(ph, num(p, "uid"), ex, false));
        }
        return result(0, "").put("photos", out).put("isEnd", to >= all.size());
    }

    private static int count(JSONObject ph) {
        JSONArray by = ph.optJSONArray("praisedBy");
        return by == null ? 0 : by.length();
    }

    /**
     * A photo sent as multipart (fields uid, anchorId, albumId, desc, hash, mode; part file) goes into the
     * album, or the anchor's first album (made when he has none); the answer describes the stored photo.
     */
    private static JSONObject upload(Map<String, String> p, HttpExchange ex, byte[] body) throws JSONException, IOException {
        Map<String, byte[]> parts = multipart(ex, body);
        Map<String, String> f = new HashMap<>();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        long uid = num(f, "uid");
        long anchor = num(f, "anchorId");
        byte[] file = parts.get("file");
        if (uid <= 0) {
            return result(1, "请先登录");
        }
        if (file == null || file.length == 0) {
            return result(2, "没有图片");
        }
        JSONObject a = albumById(num(f, "albumId"));
        if (a == null || a.optLong("anchorId") != anchor) {
            a = null;
            for (JSONObject x : ALBUMS) {
                a = a == null && x.optLong("anchorId") == anchor ? x : a;
            }
        }
        if (a == null && uid != anchor) {
            return result(1, "没有权限");
        } else if (a == null) {
            a = new JSONObject().put("albumId", ++nextId).put("anchorId", uid).put("albumName", "默认相册");
            ALBUMS.add(0, a);
        }
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(file));
        JSONObject ph = new JSONObject().put("photoId", ++nextId).put("photoName", f.getOrDefault("desc", ""))
                .put("photoAnchorId", anchor).put("photoAlumId", a.getLong("albumId")).put("createUid", uid)
                .put("createTimeStamp", System.currentTimeMillis()).put("width", img == null ? 0 : img.getWidth())
                .put("height", img == null ? 0 : img.getHeight()).put("comments", new JSONArray());
        PHOTOS.add(0, ph);
        FILES.put(ph.getLong("photoId"), file);
        return result(0, "").put("photo", new JSONObject().put("photoId", ph.getLong("photoId"))
                .put("albumId", a.getLong("albumId")).put("maxUrl", url(ex, ph)).put("minUrl", url(ex, ph))
                .put("width", ph.getInt("width")).put("height", ph.getInt("height")));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(b);
        while (pos >= 0) {
            int next = text.indexOf(b, pos + b.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(pos + b.length(), next);
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name >= 0 && name < head) {
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                int start = pos + b.length() + head + 4;
                int end = Math.max(start, next - 2);
                parts.put(key, Arrays.copyOfRange(body, start, end));
            }
            pos = next;
        }
        return parts;
    }
}
