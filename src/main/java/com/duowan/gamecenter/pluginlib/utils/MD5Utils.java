package com.duowan.gamecenter.pluginlib.utils;

import java.security.MessageDigest;

public final class MD5Utils {

    private MD5Utils() {
    }

    /**
     * The MD5 of the string's UTF-8 bytes in lower-case hex, or "" when it cannot be made.
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
