package com.yy.mobile.util;

import java.io.File;
import java.io.IOException;

/** 文件的 SHA-1，用 {@link FileHashUtil} */
public class Sha1Utils {

    public static String getFileSha1(String path) throws IOException {
        return FileHashUtil.digestFile(new File(path), "SHA-1");
    }
}
