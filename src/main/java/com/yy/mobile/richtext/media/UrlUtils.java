package com.yy.mobile.richtext.media;

import java.util.regex.Pattern;

/** 文字里的网址 */
public class UrlUtils {

    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s\\u4e00-\\u9fa5]+", Pattern.CASE_INSENSITIVE);

    public static boolean isNetworkUrl(String url) {
        return MediaFilter.isRemoteUrl(url);
    }

    public static boolean containsUrl(String text) {
        return text != null && URL.matcher(text).find();
    }

    /** 网址换成 replacement（按字面） */
    public static String replaceUrl(String text, String replacement) {
        return text == null ? null : URL.matcher(text).replaceAll(java.util.regex.Matcher.quoteReplacement(replacement));
    }
}
