package com.duowan.mobile.utils;

import java.io.File;

/**
 * 按路径删除文件。
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean removeFile(String path) {
        return deleteFile(path);
    }
}
