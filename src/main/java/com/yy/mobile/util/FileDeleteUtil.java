package com.yy.mobile.util;

import java.io.File;

/** 文件是否存在 */
public class FileDeleteUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
