// Replacement for the servers of the media area: the log upload of the payment SDK's log cleaner
// (com.alipay.b.a.a.log), which takes {"type":"id","error":<log text>} and keeps what it was sent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaPaths {

    /** The log texts received, oldest first. */
    public static final List<String> RECEIVED_LOGS = new CopyOnWriteArrayList<>();

    private MediaPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/media/log/upload", MediaPaths::logUpload);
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
