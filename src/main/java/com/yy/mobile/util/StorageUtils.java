package com.yy.mobile.util;

import android.content.Context;

import java.io.File;

/** 应用在外部存储上的文件（没有外部存储时在私有目录） */
public class StorageUtils {

    public static File getFile(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, name);
    }
}
