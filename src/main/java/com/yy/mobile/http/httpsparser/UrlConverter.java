package com.yy.mobile.http.httpsparser;

/**
 * 图片地址的规整：去掉首尾空白，没有协议的 "//host/path" 补上 http。
 */
public class UrlConverter {

    public static String convert(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        return u.startsWith("//") ? "http:" + u : u;
    }
}
