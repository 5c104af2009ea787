package com.yy.mobile.richtext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 文字里的 @某人 */
public class MentionHelper {

    private static final Pattern MENTION = Pattern.compile("@[^\\s@:：]{1,20}");

    public static boolean containsMention(String text) {
        return text != null && MENTION.matcher(text).find();
    }

    public static String replaceMention(String text, String replacement) {
        return text == null ? null : MENTION.matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
    }
}
