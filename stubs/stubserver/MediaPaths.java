// Replacement for the servers of the media area: the short-video config (data in stubs/data/media/) and
// the log upload of the payment SDK's log cleaner (com.alipay.b.a.a.log), which takes
// {"type":"id","error":<log text>} and keeps what it was sent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaPaths {

    /** The log texts received, oldest first. */
    public static final List<String> RECEIVED_LOGS = new CopyOnWriteArrayList<>();

    private MediaPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/media/log/upload", MediaPaths::logUpload);
        ReplacementServer.handle("/media/tinyvideo/config", MediaPaths::tinyVideoConfig);
    }

    /** The same-city switch of the data set; upload is on for a signed-in uid the data set does not block. */
    private static void tinyVideoConfig(HttpExchange ex) throws IOException {
        Map<String, String> p = ReplacementServer.params(ex, null);
        long uid;
        try {
            uid = Long.parseLong(p.get("uid"));
        } catch (Exception e) {
            ReplacementServer.send(ex, 400, "text/plain", "no uid".getBytes("UTF-8"));
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(ReplacementServer.data("media/tinyvideo.json").toPath()), "UTF-8"));
            JSONArray blocked = data.getJSONArray("uploadBlockedUids");
            boolean upload = uid > 0;
            for (int i = 0; i < blocked.length(); i++) {
                if (blocked.getLong(i) == uid) {
                    upload = false;
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("showSameCityTab", data.getBoolean("showSameCityTab"));
            answer.put("uploadEnabled", upload);
            ReplacementServer.json(ex, answer.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** 200 with the count of logs held for a well-formed upload; 400 for anything else. */
    private static void logUpload(HttpExchange ex) throws IOException {
        String text = new String(ReplacementServer.body(ex), "UTF-8");
        String log;
        try {
            JSONObject upload = new JSONObject(text);
            log = "id".equals(upload.optString("type")) ? upload.optString("error", "") : "";
        } catch (Exception e) {
            log = "";
        }
        if (log.isEmpty()) {
            ReplacementServer.send(ex, 400, "text/plain", "bad log upload".getBytes("UTF-8"));
            return;
        }
        RECEIVED_LOGS.add(log);
        ReplacementServer.json(ex, "{\"result\":0,\"count\":" + RECEIVED_LOGS.size() + "}");
    }
}
