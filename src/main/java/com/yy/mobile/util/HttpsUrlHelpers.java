package com.yy.mobile.util;

import android.net.Uri;

/** 图片地址改走 https；本机和局域网地址没有证书，不改 */
public class HttpsUrlHelpers {

    public static String getHttpsUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || host.equals("localhost") || host.startsWith("127.") || host.startsWith("10.")
                || host.startsWith("192.168.")) {
            return url;
        }
        return "https://" + url.substring("http://".length());
    }
}
