package com.yy.mobile.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 读 assets 里的文字 */
public class AssetUtil {

    /** 读不到时为 null */
    public static String readAsset(AssetManager assets, String name, String charset) {
        try {
            InputStream in = assets.open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString(charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
