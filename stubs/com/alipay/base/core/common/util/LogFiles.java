// Stand-in for the Alipay SDK's log file reader: the text of one log file, or null.
package com.alipay.base.core.common.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LogFiles {
    public static String readLog(String dir, String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
