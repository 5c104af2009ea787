package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YyLinkRichText extends RichTextBase {

    private static final String EMPTY = "";
    // Matches links of the form yy://name-value or yy://name-[value] with an optional /[extra] part
    private static final String YY_LINK_REGEX = "(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    private static final String DIGITS_REGEX = "[0-9]+";

    private static final Pattern YY_LINK_PATTERN = Pattern.compile(YY_LINK_REGEX);
    private static final Pattern DIGITS_PATTERN = Pattern.compile(DIGITS_REGEX);


    public YyLinkRichText(int indexLimit) {
        super(indexLimit);
    }

    @Override
    public void addSpans(Context context, Spannable content, int indexLimit) {
        addSpansWithData(context, content, indexLimit, null);
    }

    @Override
    public void addSpansWithData(Context context, Spannable content, int indexLimit, Object sourceData) {

    }

    public static boolean containsYyLink(CharSequence source) {
        Matcher matcher = YY_LINK_PATTERN.matcher(source);
        return matcher.find();
    }

    /**
     * Every match is replaced, with $ in replacement read as a group reference, and the joined
     * result is trimmed.
     */
    public static String replaceYyLinks(String source, String replacement) {
        Matcher matcher = YY_LINK_PATTERN.matcher(source);
        return matcher.replaceAll(replacement).trim();
    }
}
