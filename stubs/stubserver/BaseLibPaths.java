// Replacement-server paths of the base library: an echo of what a request sent (HTTP
// framework), the files of stubs/data/baselib/ with ETag, 304 and ranges (downloads, images, cache),
// and the client statistics batch receiver (/stat/mobile).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaseLibPaths {

    /** Statistics batches received, newest last. */
    public static final List<String> STAT_BATCHES = new ArrayList<>();

    private BaseLibPaths() {
    }

    public static void register() {
        ReplacementServer.handle("/baselib/echo", BaseLibPaths::echo);
        ReplacementServer.handle("/baselib/files/", BaseLibPaths::file);
        ReplacementServer.handle("/stat/mobile", BaseLibPaths::stat);
    }

    /** Answers with what the request sent: method, parameters, content type and multipart part names. */
    private static void echo(HttpExchange ex) throws IOException {
        byte[] body = ReplacementServer.body(ex);
        Map<String, String> params = ReplacementServer.params(ex, body);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        StringBuilder json = new StringBuilder("{\"method\":").append(quote(ex.getRequestMethod()))
                .append(",\"contentType\":").append(quote(type)).append(",\"bodyLength\":").append(body.length)
                .append(",\"params\":{");
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            json.append(first ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            first = false;
        }
        json.append("},\"parts\":[");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("form-data; name=\"([^\"]*)\"").matcher(new String(body, "ISO-8859-1"));
            first = true;
            while (m.find()) {
                json.append(first ? "" : ",").append(quote(m.group(1)));
                first = false;
            }
        }
        json.append("]");
        if (type != null && type.startsWith("application/json")) {
            json.append(",\"json\":").append(new String(body, "UTF-8"));
        }
        ReplacementServer.json(ex, json.append('}').toString());
    }

    /** A file of stubs/data/baselib/ with its MD5 as ETag; honours If-None-Match and Range. */
    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/baselib/files/".length());
        File f = ReplacementServer.data("baselib/" + name);
        if (name.contains("..") || !f.isFile()) {
            ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String etag = md5(data);
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        String inm = ex.getRequestHeaders().getFirst("If-None-Match");
        if (inm != null && inm.replace("\"", "").equals(etag)) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(206, data.length - from);
                ex.getResponseBody().write(data, from, data.length - from);
                ex.close();
                return;
            }
        }
        ReplacementServer.send(ex, 200, type, data);
    }

    /** Receives a statistics batch (form field yy_mobile_stat: a JSON object of event arrays) and answers how many events it held. */
    private static void stat(HttpExchange ex) throws IOException {
        Map<String, String> params = ReplacementServer.params(ex, ReplacementServer.body(ex));
        String batch = params.get("yy_mobile_stat");
        if (batch == null) {
            ReplacementServer.send(ex, 400, "text/plain", "missing yy_mobile_stat".getBytes("UTF-8"));
            return;
        }
        synchronized (STAT_BATCHES) {
            STAT_BATCHES.add(batch);
        }
        int events = 0;
        try {
            for (Map.Entry<String, com.google.gson.JsonElement> e
                    : com.google.gson.JsonParser.parseString(batch).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    events += e.getValue().getAsJsonArray().size();
                }
            }
        } catch (RuntimeException e) {
            ReplacementServer.send(ex, 400, "text/plain", "bad yy_mobile_stat".getBytes("UTF-8"));
            return;
        }
        ReplacementServer.json(ex, "{\"code\":0,\"received\":" + events + "}");
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
