package com.yy.mobile.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * A small disk cache of string values, one file per key in its directory, holding at most
 * maxEntries keys (putting into a full cache throws).
 */
public class DataCache {

    private final File dir;
    private final long maxEntries;

    private DataCache(File dir, long maxEntries) {
        this.dir = dir;
        this.maxEntries = maxEntries;
    }

    public static DataCache open(File dir, long maxEntries) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create cache dir " + dir);
        }
        return new DataCache(dir, maxEntries);
    }

    private File file(String key) throws IOException {
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    public synchronized void put(String key, String value) throws IOException {
        File f = file(key);
        String[] names = dir.list();
        if (!f.exists() && names != null && names.length >= maxEntries) {
            throw new IOException("cache full: " + dir);
        }
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(value.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public synchronized String get(String key) throws IOException {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            for (int n; off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0; ) {
                off += n;
            }
            return new String(buf, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    public synchronized boolean remove(String key) throws IOException {
        return file(key).delete();
    }
}
