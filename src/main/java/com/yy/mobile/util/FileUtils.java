package com.yy.mobile.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件的读写、复制、删除、解压和文件名检查。
 */
public class FileUtils {

    private static final String INVALID_CHARS = "\\/:*?\"<>|";

    public static boolean isValidFileName(String name) {
        if (name == null || name.length() == 0 || name.length() > 255 || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || INVALID_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** 非法字符换成下划线 */
    public static String toValidFileName(String name) {
        if (name == null || name.length() == 0) {
            return "_";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < 0x20 || INVALID_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        String valid = sb.toString();
        return isValidFileName(valid) ? valid : "_";
    }

    /** 扩展名，带点（".jpg"）；没有时为空串 */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        return dot > slash ? path.substring(dot) : "";
    }

    public static boolean removeFile(String dir, String name) {
        return new File(dir, name).delete();
    }

    /** 删除目录及其下所有文件 */
    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            writeStream(in, to, false);
        } finally {
            in.close();
        }
    }

    private static void writeStream(InputStream in, File to, boolean append) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(to, append);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * @param append 接在文件末尾
     * @param create 文件或目录不存在时创建
     */
    public static void writeBytes(File file, byte[] data, boolean append, boolean create) throws IOException {
        if (!file.exists()) {
            if (!create) {
                throw new IOException("file not found: " + file);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void writeFile(String dir, String name, byte[] data) {
        try {
            writeBytes(new File(dir, name), data, false, true);
        } catch (IOException e) {
            com.yy.mobile.util.log.Logger2.error("FileUtils", "writeFile %s failed", name, e);
        }
    }

    /** 读整个文件，失败为 null */
    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFileBytes(String path) {
        return path == null ? null : readFile(new File(path));
    }

    /** 解压 zip 到 destDir，prefix 加在每个条目名前；返回 destDir 下的文件 */
    public static File[] unzip(String zipPath, String destDir, String prefix) throws IOException {
        File dest = new File(destDir);
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                File out = new File(dest, (prefix == null ? "" : prefix) + e.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    writeStream(zin, out, false);
                }
            }
        } finally {
            zin.close();
        }
        return dest.listFiles();
    }

    /** 拍照文件：外部图片目录下的 name */
    public static File getCaptureFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, name);
    }

    public static File getCacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, name);
    }

    /** file:// 直接取路径，content:// 查媒体库的 DATA 列 */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
