package com.yy.mobile.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** {@link FileUtils} 的另一个名字 */
public class FileValidator {

    public static String getExtension(String path) {
        return FileUtils.getExtension(path);
    }

    public static File getCacheFile(Context context, String name) {
        return FileUtils.getCacheFile(context, name);
    }

    public static void copyFile(File from, File to) throws IOException {
        FileUtils.copyFile(from, to);
    }
}
