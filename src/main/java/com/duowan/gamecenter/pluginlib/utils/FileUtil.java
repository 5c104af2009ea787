package com.duowan.gamecenter.pluginlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Creates the directory and its parents when missing.
     */
    public static boolean makesureFileDirExist(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies from into to, replacing it; false when the copy failed.
     */
    public static boolean copyFile(File from, File to) {
        if (to.getParentFile() != null) {
            makesureFileDirExist(to.getParentFile());
        }
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            LoggerUtil.error("copy " + from + " to " + to + " failed: " + e);
            return false;
        }
    }
}
