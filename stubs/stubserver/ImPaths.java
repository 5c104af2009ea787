// Replacement for the IM servers the IM SDK stand-in (stubs/com/im/outlet) talks to: users, buddy lists
// with remarks, one-to-one and group messages (each handed to its receiver once) and groups, kept in
// memory from stubs/data/coreim/im.json and changed by what the clients send; also each user's black list and rule
// for being added as a buddy. Users are named by account in the data; their uid is the one the sign-in
// stand-in gives that account.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.yy.udbauth.CreditHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImPaths {
    private static final Map<Long, JSONObject> USERS = new HashMap<>();
    private static final Map<Long, Map<Long, String>> BUDDIES = new HashMap<>();
    private static final List<JSONObject> MESSAGES = new ArrayList<>();
    private static final Map<Long, JSONObject> GROUPS = new LinkedHashMap<>();
    private static final Map<Long, Set<Long>> MEMBERS = new HashMap<>();
    private static final Map<Long, Set<Long>> BLACKLISTS = new HashMap<>();
    /** Each user's rule for being added as a buddy (tactic, question, answer, reverify); 0 is none. */
    private static final Map<Long, JSONObject> TACTICS = new HashMap<>();
    /** The last message handed to each user: a message reaches its receiver once, as offline messages do. */
    private static final Map<Long, Long> DELIVERED = new HashMap<>();
    private static long imid;

    private ImPaths() {
    }

    /** The uid the sign-in stand-in gives the account. */
    public static long uidOf(String account) {
        return 10000000L + Long.parseLong(CreditHelper.encryptPassword("uid:" + account).substring(0, 12), 16) % 1000000000L;
    }

    public static void register() {
        try {
            load(new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("coreim/im.json").toPath()), "UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("IM data unreadable", e);
        }
        ReplacementServer.handle("/im/", ImPaths::answer);
    }

    private static synchronized void load(JSONObject data) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            user(u.getString("account")).put("nick", u.optString("nick")).put("sign", u.optString("sign")).put("sex", u.optInt("sex"));
        }
        JSONArray pairs = data.getJSONArray("buddies");
        for (int i = 0; i < pairs.length(); i++) {
            befriend(uidOf(pairs.getJSONArray(i).getString(0)), uidOf(pairs.getJSONArray(i).getString(1)));
        }
        JSONArray messages = data.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            long from = uidOf(m.getString("from"));
            store(from, uidOf(m.getString("to")), 0, m.getString("text"), USERS.get(from).optString("nick"));
        }
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            Set<Long> members = new LinkedHashSet<>();
            for (int j = 0; j < g.getJSONArray("members").length(); j++) {
                members.add(uidOf(g.getJSONArray("members").getString(j)));
            }
            g.put("owner", uidOf(g.getString("owner")));
            g.remove("members");
            GROUPS.put(g.getLong("gid"), g);
            MEMBERS.put(g.getLong("gid"), members);
        }
    }

    private static JSONObject user(String account) throws Exception {
        long uid = uidOf(account);
        JSONObject u = USERS.get(uid);
        if (u == null) {
            u = new JSONObject().put("uid", uid).put("imId", uid).put("nick", account).put("online", false)
                    .put("logo", "").put("sign", "");
            USERS.put(uid, u);
        }
        return u;
    }

    private static void befriend(long a, long b) {
        buddies(a).put(b, "");
        buddies(b).put(a, "");
    }

    private static Map<Long, String> buddies(long uid) {
        Map<Long, String> b = BUDDIES.get(uid);
        if (b == null) {
            BUDDIES.put(uid, b = new LinkedHashMap<>());
        }
        return b;
    }

    private static JSONObject store(long from, long to, long seq, String text, String nick) throws Exception {
        JSONObject m = new JSONObject().put("imid", ++imid).put("from", from).put("to", to).put("seq", seq)
                .put("text", text).put("nick", nick).put("time", System.currentTimeMillis() / 1000);
        MESSAGES.add(m);
        return m;
    }

    private static JSONObject withRemark(JSONObject user, String remark) throws Exception {
        return new JSONObject(user.toString()).put("remark", remark == null ? "" : remark);
    }

    private static void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        String path = ex.getRequestURI().getPath();
        try {
            JSONObject out;
            synchronized (ImPaths.class) {
                out = answer(path, p, Long.parseLong(p.get("uid")));
            }
            ReplacementServer.json(ex, out.toString());
        } catch (Exception e) {
            ReplacementServer.send(ex, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static JSONObject answer(String path, Map<String, String> p, long uid) throws Exception {
        JSONObject out = new JSONObject().put("code", 0);
        long peer = p.containsKey("peer") ? Long.parseLong(p.get("peer")) : 0;
        switch (path) {
            case "/im/login":
                if (uid != uidOf(p.get("account"))) {
                    return out.put("code", 403);
                }
                return out.put("user", user(p.get("account")).put("online", true));
            case "/im/logout":
            case "/im/status":
                if (USERS.containsKey(uid)) {
                    USERS.get(uid).put("online", "1".equals(p.get("online")));
                }
                return out;
            case "/im/buddies": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, String> b : buddies(uid).entrySet()) {
                    list.put(withRemark(USERS.get(b.getKey()), b.getValue()));
                }
                return out.put("buddies", list);
            }
            case "/im/user":
                return USERS.containsKey(peer) ? out.put("user", withRemark(USERS.get(peer), buddies(uid).get(peer))) : out.put("code", 404);
            case "/im/buddy/add":
                if (!USERS.containsKey(peer) || peer == uid) {
                    return out.put("code", 404).put("msg", "no such user");
                }
                befriend(uid, peer);
                return out.put("user", withRemark(USERS.get(peer), "")).put("msg", p.get("msg"));
            case "/im/buddy/delete":
                if (buddies(uid).remove(peer) == null) {
                    return out.put("code", 404);
                }
                buddies(peer).remove(uid);
                return out;
            case "/im/buddy/remark":
                if (!buddies(uid).containsKey(peer)) {
                    return out.put("code", 404);
                }
                buddies(uid).put(peer, p.get("remark"));
                return out;
            case "/im/send": {
                if (!USERS.containsKey(peer)) {
                    return out.put("code", 4);
                }
                JSONObject m = store(uid, peer, Long.parseLong(p.get("seq")), p.get("text"), p.get("nick"));
                return out.put("imid", m.getLong("imid")).put("time", m.getLong("time"));
            }
            case "/im/pull": {
                long after = Math.max(Long.parseLong(p.get("after")), DELIVERED.containsKey(uid) ? DELIVERED.get(uid) : 0);
                DELIVERED.put(uid, imid);
                JSONArray list = new JSONArray();
                for (JSONObject m : MESSAGES) {
                    long gid = m.optLong("gid");
                    boolean toMe = gid == 0 ? m.getLong("to") == uid
                            : m.getLong("from") != uid && MEMBERS.get(gid).contains(uid);
                    if (toMe && m.getLong("imid") > after) {
                        // a one-to-one message from someone not on the receiver's buddy list is a greeting
                        list.put(gid != 0 ? m : new JSONObject(m.toString()).put("stranger", !buddies(uid).containsKey(m.getLong("from"))));
                    }
                }
                return out.put("messages", list);
            }
            case "/im/groups": {
                JSONArray list = new JSONArray();
                for (JSONObject g : GROUPS.values()) {
                    list.put(new JSONObject(g.toString()).put("member", MEMBERS.get(g.getLong("gid")).contains(uid)));
                }
                return out.put("groups", list);
            }
            case "/im/group/join": {
                Set<Long> members = MEMBERS.get(Long.parseLong(p.get("gid")));
                return members == null ? out.put("code", 404) : out.put("code", members.add(uid) ? 0 : 1);
            }
            case "/im/group/send": {
                Set<Long> members = MEMBERS.get(Long.parseLong(p.get("gid")));
                if (members == null || !members.contains(uid)) {
                    return out.put("code", 403);
                }
                JSONObject m = store(uid, 0, 0, p.get("text"), p.get("nick")).put("gid", Long.parseLong(p.get("gid")))
                        .put("fid", Long.parseLong(p.get("fid")));
                return out.put("imid", m.getLong("imid")).put("time", m.getLong("time"));
            }
            case "/im/myimid":
                return out.put("imId", USERS.get(uid).getLong("imId"));
            case "/im/users": {
                JSONArray list = new JSONArray();
                for (long id : uids(p.get("peers"))) {
                    if (USERS.containsKey(id)) {
                        list.put(USERS.get(id));
                    }
                }
                return out.put("users", list);
            }
            case "/im/blacklist/add":
                blacklist(uid).add(peer);
                return out;
            case "/im/blacklist/remove":
                blacklist(uid).removeAll(uids(p.get("peers")));
                return out;
            case "/im/blacklist/check": {
                List<Long> listed = uids(p.get("peers"));
                listed.retainAll(blacklist(uid));
                return out.put("uids", new JSONArray(listed));
            }
            case "/im/blacklist": {
                List<Long> all = new ArrayList<>(blacklist(uid));
                int from = Math.min(Integer.parseInt(p.get("offset")), all.size());
                int to = Math.min(all.size(), from + Integer.parseInt(p.get("count")));
                return out.put("uids", new JSONArray(all.subList(from, to)));
            }
            case "/im/tactic":
                if (p.containsKey("tactic")) {
                    TACTICS.put(uid, new JSONObject().put("tactic", Integer.parseInt(p.get("tactic")))
                            .put("question", p.get("question")).put("answer", p.get("answer"))
                            .put("reverify", "true".equals(p.get("reverify"))));
                }
                return out.put("tactic", TACTICS.containsKey(uid) ? TACTICS.get(uid) : new JSONObject().put("tactic", 0));
            default:
                return out.put("code", 404);
        }
    }

    private static Set<Long> blacklist(long uid) {
        if (!BLACKLISTS.containsKey(uid)) {
            BLACKLISTS.put(uid, new LinkedHashSet<Long>());
        }
        return BLACKLISTS.get(uid);
    }

    private static List<Long> uids(String list) {
        List<Long> out = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.isEmpty()) {
                out.add(Long.parseLong(id));
            }
        }
        return out;
    }
}
