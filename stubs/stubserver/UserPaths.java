// Replacement for the servers of the user screens: the update server (version check and the
// package). Data in stubs/data/user/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class UserPaths {

    private UserPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/update/check", UserPaths::updateCheck);
        ReplacementServer.handle("/user/file/", ex -> ReplacementServer.file(ex,
                ReplacementServer.data("user/" + ex.getRequestURI().getPath().substring("/user/file/".length())),
                "application/vnd.android.package-archive"));
    }

    static JSONObject data(String name) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("user/" + name).toPath()), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The newest version for the version the client sent; 400 without one. */
    private static void updateCheck(HttpExchange ex) throws IOException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        String version = p.get("version");
        if (version == null || version.isEmpty()) {
            ReplacementServer.send(ex, 400, "text/plain", "no version".getBytes("UTF-8"));
            return;
        }
        JSONObject latest = data("update.json");
        JSONObject answer = new JSONObject();
        try {
            boolean newer = compareVersions(version, latest.getString("version")) < 0;
            answer.put("update", newer);
            if (newer) {
                answer.put("version", latest.getString("version"));
                answer.put("note", latest.getString("note"));
                answer.put("force", compareVersions(version, latest.getString("force_below")) < 0);
                answer.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/user/file/" + latest.getString("package"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ReplacementServer.json(ex, answer.toString());
    }
}
