package com.yy.mobile.http.httpsparser;

import com.yy.mobile.http.HttpStack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** 给地址加上公共参数（{@link HttpStack#setDefaultParams} 设的，已有同名参数的不加） */
public class UrlUtils {

    public static String fillCommonParams(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> p : HttpStack.getDefaultParams().entrySet()) {
            if (url.contains("?" + p.getKey() + "=") || url.contains("&" + p.getKey() + "=")) {
                continue;
            }
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            try {
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
