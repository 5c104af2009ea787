package com.yy.pushsvc.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern IP = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static String exception2String(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Whether the text is a dotted IPv4 address. */
    public static boolean isIp(String s) {
        return s != null && IP.matcher(s.trim()).matches();
    }

    /** Hex text (as bytes) to the bytes it spells, e.g. "0aff" to {0x0a, 0xff}. */
    public static byte[] hexStringConvert(byte[] hex) {
        if (hex == null) {
            return null;
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16));
        }
        return out;
    }
}
