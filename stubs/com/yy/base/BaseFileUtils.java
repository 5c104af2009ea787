// Stands in for the file helpers of YY's base library (com.yy.base, not served): what the 1931 screens call.
package com.yy.base;

import java.io.File;

public class BaseFileUtils {

    /** Deletes the file at the path; false when there is none or it can't be deleted. */
    public static boolean deleteFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.delete();
    }
}
