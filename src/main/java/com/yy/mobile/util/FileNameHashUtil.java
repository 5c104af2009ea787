package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;

/** {@link FileHashUtil} 的另一个名字 */
public class FileNameHashUtil {

    public static String hash(String text) {
        return FileHashUtil.hash(text);
    }

    public static String getHash(String text) {
        return FileHashUtil.hash(text);
    }

    public static String getFileMd5(String path) throws IOException {
        return FileHashUtil.digestFile(new File(path), "MD5");
    }
}
