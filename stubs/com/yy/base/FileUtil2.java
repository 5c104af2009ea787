// Stands in for FileUtil2 of YY's base library (com.yy.base, not served): the file helpers by directory and
// name that the push SDK's log uploader calls (find, create afresh, zip one file, test for a file).
package com.yy.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil2 {

    /** The existing file, or null. */
    public static File getFile(String path, String name) {
        File file = new File(path, name);
        return file.isFile() ? file : null;
    }

    /** An empty file under that name (an old one is deleted, missing directories made); null on failure. */
    public static File alwaysCreateFile(String path, String name) {
        File file = new File(path, name);
        try {
            file.getParentFile().mkdirs();
            file.delete();
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean fileExists(String pathName) {
        return pathName != null && new File(pathName).isFile();
    }

    /** Zips the file into zipPath/zipName (replaced if there); on failure no zip is left. */
    public static void zipFile(String path, String name, String zipPath, String zipName) {
        File zip = new File(zipPath, zipName);
        zip.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(new File(path, name));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } catch (IOException e) {
            zip.delete();
        }
    }
}
