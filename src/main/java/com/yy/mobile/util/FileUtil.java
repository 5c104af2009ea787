package com.yy.mobile.util;

import java.io.File;

/** 路径的文件名和存在检查 */
public class FileUtil {

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
