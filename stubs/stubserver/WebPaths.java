// The web pages the app opens (/web/<name>.html, from stubs/data/web/) and the command server their
// scripts send room-game commands to, on the replacement server.
package stubserver;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class WebPaths {

    private WebPaths() {
    }

    public static void register() {
        // a page of the data set; the page's title is the "title" the address gives, else its own
        ReplacementServer.handle("/web/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/web/".length());
            File page = ReplacementServer.data("web/" + name);
            if (name.isEmpty() || name.contains("..") || !page.isFile()) {
                ReplacementServer.send(ex, 404, "text/html", "<html><body>no such page</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
            Map<String, String> p = ReplacementServer.params(ex, new byte[0]);
            if (p.containsKey("title")) {
                html = html.replaceFirst("<title>[^<]*</title>", "<title>" + p.get("title").replace("<", "&lt;") + "</title>");
            }
            ReplacementServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        // a command of a room game: answered under the response id that follows the request id, with
        // the command's parameters
        ReplacementServer.handle("/command/send", ex -> {
            Map<String, String> p = ReplacementServer.params(ex, ReplacementServer.body(ex));
            try {
                JSONObject answer = new JSONObject(p).put("result", 0)
                        .put("response_id", String.valueOf(Integer.parseInt(p.get("request_id")) + 1));
                ReplacementServer.json(ex, answer.toString());
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
        });
    }
}
