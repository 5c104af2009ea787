package com.yy.mobile.http;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 存在目录里的缓存，每项一个文件。总大小超过 maxBytes 时按最早修改删掉，直到低于
 * maxBytes * (1 - hysteresis)。
 */
public class DiskBasedCache implements Cache {

    private final File root;
    private final long maxBytes;
    private final float hysteresis;

    public DiskBasedCache(File root, long maxBytes, float hysteresis) {
        this.root = root;
        this.maxBytes = maxBytes;
        this.hysteresis = hysteresis;
    }

    /** 应用缓存目录下的 dirName */
    public static File getCacheDirectory(Context context, String dirName) {
        return new File(context.getCacheDir(), dirName);
    }

    @Override
    public synchronized void initialize() {
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    private File fileFor(String key) {
        int half = key.length() / 2;
        return new File(root, Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode()));
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                if (!key.equals(in.readUTF())) {
                    return null;
                }
                Entry e = new Entry();
                String etag = in.readUTF();
                e.etag = etag.isEmpty() ? null : etag;
                e.serverDate = in.readLong();
                e.ttl = in.readLong();
                int n = in.readInt();
                e.responseHeaders = new HashMap<String, String>();
                for (int i = 0; i < n; i++) {
                    e.responseHeaders.put(in.readUTF(), in.readUTF());
                }
                e.data = new byte[in.readInt()];
                in.readFully(e.data);
                return e;
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        initialize();
        File file = fileFor(key);
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeUTF(key);
                out.writeUTF(entry.etag == null ? "" : entry.etag);
                out.writeLong(entry.serverDate);
                out.writeLong(entry.ttl);
                Map<String, String> headers = entry.responseHeaders == null
                        ? new HashMap<String, String>() : entry.responseHeaders;
                out.writeInt(headers.size());
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    out.writeUTF(h.getKey());
                    out.writeUTF(h.getValue() == null ? "" : h.getValue());
                }
                out.writeInt(entry.data.length);
                out.write(entry.data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            HttpLog.logError("DiskBasedCache put %s failed: %s", key, e);
        }
        prune();
    }

    private void prune() {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long target = (long) (maxBytes * (1 - hysteresis));
        for (File f : files) {
            if (total <= target) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    @Override
    public synchronized void clear() {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
