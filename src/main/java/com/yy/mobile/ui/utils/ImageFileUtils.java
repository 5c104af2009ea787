package com.yy.mobile.ui.utils;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Checks on image files.
 */
public class ImageFileUtils {

    /** Whether the file exists and decodes as an image. */
    public static boolean isImageFile(File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
