// Stand-in for the Alipay SDK's log file reader under its obfuscated name (wg = readLog).
package com.alipay.b.a.a.a;

import com.alipay.base.core.common.util.LogFiles;

public class hg {
    public static String wg(String dir, String name) {
        return LogFiles.readLog(dir, name);
    }
}
