package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;

/** {@link FileUtils} 的另一个名字 */
public class FileUtils2 {

    public static void copyFile(File from, File to) throws IOException {
        FileUtils.copyFile(from, to);
    }
}
