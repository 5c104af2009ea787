/*
 * Static helpers for plugin files: extracting all entries, one entry or one top-level folder from
 * a zip, copying files and directory trees, reading a text asset, and deleting trees. Both
 * extractors stream entries through a per-call 8 KB buffer and create missing parent directories.
 * They stop at any entry whose canonical path falls outside the destination, as judged by
 * isInsideDir, and return false. Failures are logged through Logger2, and the boolean methods
 * report them as false instead of throwing.
 */
package com.yy.small.pluginmanager.file;

import android.content.Context;

import com.yy.small.pluginmanager.logging.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static final int BUFFER_SIZE = 8192;

    public static boolean unzipPath(String src, String dest) {
        return unzipFile(new File(src), dest);
    }

    public static boolean unzipFile(File file, String dest) {
        return unzipEntries(file, null, dest, null);
    }

    /**
     * Extracts every entry when src is null or empty, otherwise only entries named exactly src. A
     * matched entry is written as dest plus rename when rename is given. Returns true once the
     * archive is read to its end, even if nothing matched.
     */
    public static boolean unzipEntries(File file, String src, String dest, String rename) {
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zip = null;
        try {
            // The trailing slash lets entry names be appended directly below.
            if (!dest.endsWith("/")) {
                dest = dest + "/";
            }
            File destDir = new File(dest);
            if (!destDir.isDirectory() && !destDir.mkdirs()) {
                Logger2.error(TAG, "make dir in unzip failed: %s", destDir);
            }
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE));
            boolean all = src == null || src.isEmpty();
            for (ZipEntry ze = zip.getNextEntry(); ze != null; ze = zip.getNextEntry()) {
                if (all || src.equals(ze.getName())) {
                    String dst;
                    // rename only applies to a single named entry: src lib/a.so with rename b.so
                    // writes dest/b.so. A full extraction keeps each entry's own relative path.
                    if (!all && rename != null) {
                        dst = dest + rename;
                    } else {
                        dst = dest + ze.getName();
                    }
                    File f = new File(dst);
                    // Canonical paths resolve .. segments, so an entry such as ../x is rejected.
                    // The thrown IOException ends extraction and the method returns false, leaving
                    // earlier files in place.
                    if (!isInsideDir(destDir, f)) {
                        throw new IOException("zip entry outside target dir: " + ze.getName());
                    }
                    if (ze.isDirectory()) {
                        if (!f.isDirectory() && !f.mkdirs()) {
                            Logger2.error(TAG, "make dir for unzip file failed: %s", f);
                        }
                    } else {
                        File parent = f.getParentFile();
                        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                            Logger2.error(TAG, "make dir for unzip parent dir failed: %s", parent);
                        }

                        // Passing false opens the file for overwrite, so an existing file is
                        // replaced, not appended to.
                        FileOutputStream fout = new FileOutputStream(f, false);
                        BufferedOutputStream bufos = new BufferedOutputStream(fout, BUFFER_SIZE);
                        try {
                            int num;
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // the end of the archive.
                            while ((num = zip.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                bufos.write(buffer, 0, num);
                            }
                            bufos.flush();
                            zip.closeEntry();
                        } finally {
                            closeQuietly(bufos);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "Unzip exception", e);
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    /**
     * Extracts every entry whose first path segment equals src, keeping its full name under dest.
     * With src assets, assets/img/a.png becomes dest/assets/img/a.png and assetsX/b.png is
     * skipped. Null arguments return false without touching the disk.
     */
    public static boolean extractTopLevelDir(File file, String src, String dest) {
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zip = null;
        if (src == null || file == null || dest == null) {
            return false;
        }
        try {
            File destDir = new File(dest);
            if (!destDir.isDirectory() && !destDir.mkdirs()) {
                Logger2.error(TAG, "make dir in unzip failed: %s", destDir);
            }
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE));
            for (ZipEntry ze = zip.getNextEntry(); ze != null; ze = zip.getNextEntry()) {
                String[] parts = ze.getName().split("/");
                if (parts.length >= 1 && parts[0].equals(src)) {
                    String dst = dest + File.separator + ze.getName();

                    File f = new File(dst);
                    if (!isInsideDir(destDir, f)) {
                        throw new IOException("zip entry outside target dir: " + ze.getName());
                    }
                    if (ze.isDirectory()) {
                        if (!f.isDirectory() && !f.mkdirs()) {
                            Logger2.error(TAG, "make dir for unzip file failed: %s", f);
                        }
                    } else {
                        File parent = f.getParentFile();
                        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                            Logger2.error(TAG, "make dir for unzip parent dir failed: %s", parent);
                        }

                        FileOutputStream fout = new FileOutputStream(f, false);
                        BufferedOutputStream bufos = new BufferedOutputStream(fout, BUFFER_SIZE);
                        try {
                            int num;
                            while ((num = zip.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                bufos.write(buffer, 0, num);
                            }
                            bufos.flush();
                            zip.closeEntry();
                        } finally {
                            closeQuietly(bufos);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "Unzip exception", e);
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    /**
     * Recursively copies the children of sourceLocation into targetLocation, creating only the
     * last level of the target with mkdir. Errors are logged and stop the copy without being
     * reported to the caller.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) {
        Logger2.info(TAG, "copy directory, src: %s, dst: %s", sourceLocation, targetLocation);
        try {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            // list returns null when the source is not a readable directory, which ends the copy
            // with nothing copied.
            if (children == null) {
                return;
            }
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                File srcF = new File(sourceLocation, children[i]);
                File destF = new File(targetLocation, children[i]);
                if (srcF.isDirectory()) {
                    copyDirectory(srcF, destF);
                } else {
                    copyFile(srcF, destF);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "copy directory failed: ", e.toString());
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    /**
     * Replaces dst with a copy of src through a FileChannel transfer. Returns false, after
     * logging, when opening or transferring throws.
     */
    public static boolean copyFile(File src, File dst) {
        Logger2.info(TAG, "copy, src: %s, dst: %s", src, dst);
        FileInputStream inStream = null;
        FileOutputStream outSteam = null;
        try {
            if (dst.exists()) {
                if (!dst.delete()) {
                    Logger2.error(TAG, "delete file in copying failed: %s", dst);
                }
            }
            // A dst that could not be deleted still exists, and opening it for writing below
            // truncates it.
            if (!dst.exists()) {
                if (!dst.createNewFile()) {
                    Logger2.error(TAG, "create new file in copying failed: %s", dst);
                }
            }
            inStream = new FileInputStream(src);
            outSteam = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outSteam.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "copy error: %s", e);
            return false;
        } finally {
            closeQuietly(inStream);
            closeQuietly(outSteam);
        }
    }

    /**
     * Compares canonical paths. The separator is appended so a sibling such as /data/p2 is not
     * counted as inside /data/p, while the directory itself is.
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        String target = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Close errors are logged instead of thrown, so cleanup in finally blocks cannot replace the
     * method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger2.error("FileUtils", "close closeable error: %s", e);
            }
        }
    }

    /**
     * Reads an asset as UTF-8 and joins its lines with no separators, so line breaks are dropped.
     * On any error it returns whatever was read so far, possibly an empty string.
     */
    public static String readAssetText(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(filename);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "read built-in plugins error: %s", e);
        } finally {
            closeQuietly(reader);
        }
        return sb.toString();
    }

    /**
     * Deletes a file, or a directory tree depth-first because a directory can only be deleted once
     * empty. Failed deletes are ignored, and a missing path does nothing.
     */
    public static void deleteRecursively(File directory) {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                directory.delete();
            } else {
                File[] files = directory.listFiles();
                // listFiles returns null on an I/O error, in which case nothing inside is deleted.
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
                directory.delete();
            }
        }
    }

    /** Deletes what the directory holds; the directory stays. */
    public static void cleanDirectory(File directory) {
        // A null listing, for example when the path is not a directory, leaves everything as it
        // is.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }
}
