package com.yy.mobile.richtext.media;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里 startTag 内容 endTag 形式的媒体标签换成 span。
 */
public abstract class MediaFilter {

    /** 点了媒体 */
    public interface MediaClickListener {
        void onMediaClick(View view, MediaInfo info);
    }

    protected MediaClickListener mediaClickListener;

    public void setMediaClickListener(MediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    public abstract void filter(Context context, Spannable spannable, int flag);

    public abstract void filterWithTag(Context context, Spannable spannable, int flag, Object tag);

    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }

    /** startTag、endTag 之间不含方括号的内容 */
    public static Pattern createPattern(String startTag, String endTag) {
        return Pattern.compile(escapeRegex(startTag) + "([^\\[\\]]+)" + escapeRegex(endTag));
    }

    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** 第一段标签的内容，没有时为 null */
    public static String parseContent(String startTag, String endTag, String text) {
        return parseContentAt(startTag, endTag, text, 0);
    }

    /** 第 n 段（从 0 数）标签的内容，没有时为 null */
    public static String parseContentAt(String startTag, String endTag, String text, int n) {
        if (text == null) {
            return null;
        }
        Matcher m = createPattern(startTag, endTag).matcher(text);
        for (int i = 0; m.find(); i++) {
            if (i == n) {
                return m.group(1);
            }
        }
        return null;
    }

    protected static List<MediaInfo> parseMediaInfoList(String text, Matcher matcher, String startTag, String endTag) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        while (matcher.find()) {
            MediaInfo info = new MediaInfo();
            info.start = matcher.start();
            info.end = matcher.end();
            info.content = text.substring(info.start + startTag.length(), info.end - endTag.length());
            list.add(info);
        }
        return list;
    }
}
