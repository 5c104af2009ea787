package com.yy.mobile.richtext.media;

/** 文字里有没有图片或语音标签 */
public class MediaUrlHelper {

    public static boolean containsMedia(String text) {
        return text != null && (ImageFilter.containsImage(text) || VoiceFilter.hasVoiceTag(text));
    }
}
