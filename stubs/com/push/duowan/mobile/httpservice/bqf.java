// Stand-in for the push SDK's HTTP constants and helpers (obfuscated names kept): obb / obc the
// connect and socket timeouts in ms, obr(in) reads a stream to a UTF-8 string.
package com.push.duowan.mobile.httpservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class bqf {
    public static final int obb = 15000;
    public static final int obc = 15000;

    public static String obr(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
