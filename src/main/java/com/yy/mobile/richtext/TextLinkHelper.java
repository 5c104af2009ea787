package com.yy.mobile.richtext;

/** 文字里的 yy:// 链接（{@link YyLinkRichText}） */
public class TextLinkHelper {

    public static boolean containsLink(String text) {
        return text != null && YyLinkRichText.containsYyLink(text);
    }

    public static String replaceLink(String text, String replacement) {
        return YyLinkRichText.replaceYyLinks(text, replacement);
    }
}
