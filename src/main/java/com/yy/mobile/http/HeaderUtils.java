package com.yy.mobile.http;

import java.util.Map;

/**
 * 回应头的读取（头名不分大小写）。
 */
public class HeaderUtils {

    public static String get(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** ETag，去掉引号和弱标记 W/ */
    public static String getEtag(Map<String, String> headers) {
        String etag = get(headers, "ETag");
        if (etag == null) {
            return null;
        }
        if (etag.startsWith("W/")) {
            etag = etag.substring(2);
        }
        if (etag.length() >= 2 && etag.startsWith("\"") && etag.endsWith("\"")) {
            etag = etag.substring(1, etag.length() - 1);
        }
        return etag;
    }

    /** Content-Type 里的 charset，没有时为 UTF-8 */
    public static String getCharset(Map<String, String> headers) {
        String type = get(headers, "Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    return p.substring(8).trim();
                }
            }
        }
        return "UTF-8";
    }

    /** Cache-Control 的 max-age（毫秒），没有时为 0 */
    public static long getMaxAgeMs(Map<String, String> headers) {
        String cc = get(headers, "Cache-Control");
        if (cc != null) {
            for (String part : cc.split(",")) {
                String p = part.trim();
                if (p.startsWith("max-age=")) {
                    try {
                        return Long.parseLong(p.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 0;
    }
}
