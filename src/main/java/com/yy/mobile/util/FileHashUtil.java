package com.yy.mobile.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件和字符串的摘要（十六进制小写）。
 */
public class FileHashUtil {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 文件内容的摘要，algorithm 如 MD5、SHA-1 */
    public static String digestFile(File file, String algorithm) throws IOException {
        MessageDigest md = digest(algorithm);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return hex(md.digest());
    }

    /** 文件内容的 MD5 */
    public static String getFileHash(File file) throws IOException {
        return digestFile(file, "MD5");
    }

    /** 文件内容的 MD5，读失败为 null */
    public static String getHash(File file) {
        try {
            return digestFile(file, "MD5");
        } catch (IOException e) {
            return null;
        }
    }

    /** 字符串（如 URL）的 MD5，可当文件名 */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            return hex(digest("MD5").digest(text.getBytes("UTF-8")));
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
