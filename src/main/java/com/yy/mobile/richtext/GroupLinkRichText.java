package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupLinkRichText extends RichTextBase {

    private static final String GROUP_LABEL_PREFIX = "Y\u7fa4";
    private static final String GROUP_LINK_REGEX = "(((?i)yy)://qun-\\[gaid=([0-9]+)&action=add])";
    private static final String DIGITS_REGEX = "[0-9]+";
    private static final Pattern GROUP_LINK_PATTERN = Pattern.compile(GROUP_LINK_REGEX);
    private static final Pattern DIGITS_PATTERN = Pattern.compile(DIGITS_REGEX);


    public GroupLinkRichText(int indexLimit) {
        super(indexLimit);
    }

    /**
     * Carries the parsed id next to the visual tag, so code reading the span can tell which group
     * was linked.
     */
    public class GroupIdSpan extends BaseSpan {
        public final long groupId;

        public GroupIdSpan(long groupId) {
            this.groupId = groupId;
        }
    }

    public static class GroupLinkMatch {
        public int startIndex;
        public int endIndex;
        public long groupId;

        public GroupLinkMatch(int startIndex, int endIndex, long groupId) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.groupId = groupId;
        }

        @Override
        public String toString() {
            return "[start = " + startIndex + "; end = " + endIndex + "; groupId = " + groupId + "]";
        }
    }

    /**
     * Returns matches in source order, each with an exclusive end; text without links gives an
     * empty list rather than null.
     */
    public static List<GroupLinkMatch> parseGroupLinks(String source) {
        List<GroupLinkMatch> list = new ArrayList<>();
        Matcher matcher = GROUP_LINK_PATTERN.matcher(source);

        while (matcher.find()) {
            String match = source.substring(matcher.start(), matcher.end());
            // Takes the first digit run of the matched text, which the regex makes the gaid value.
            Matcher digitsMatcher = DIGITS_PATTERN.matcher(match);
            try {
                if (digitsMatcher.find()) {
                    list.add(new GroupLinkMatch(matcher.start(), matcher.end(), Long.parseLong(match.substring(digitsMatcher.start(), digitsMatcher.end()))));
                }
            } catch (NumberFormatException e) {
                Logger2.error("RichText", "parse Channel sid or subSid error :%s", e);
            }
        }
        return list;
    }

    @Override
    public void addSpans(Context context, Spannable content, int indexLimit) {
        addSpansWithData(context, content, indexLimit, null);
    }

    @Override
    public void addSpansWithData(Context context, Spannable content, int indexLimit, Object sourceData) {
        if (containsGroupLink(content)) {
            // tagCache is built only once, on the first content that actually contains a link, and
            // is reused afterwards.
            if (tagCache == null) {
                tagCache = createTagCache(context);
            }
            applyGroupSpans(content, indexLimit);
        }
    }

    private void applyGroupSpansToEnd(Spannable content) {
        applyGroupSpans(content, Integer.MAX_VALUE);
    }

    private void applyGroupSpans(Spannable content, int indexLimit) {
        List<GroupLinkMatch> links = parseGroupLinks(content.toString());
        for (GroupLinkMatch match : links) {
            // The label is the prefix followed by the id, so id 123 yields the prefix then 123.
            // Exclusive flags keep text typed at either edge outside the span.
            applySpan(StringUtil2.combine(new Object[]{
                    new SpanTag(tagCache, GROUP_LABEL_PREFIX + String.valueOf(match.groupId), indexLimit),
                    new GroupIdSpan(match.groupId)
            }), content, match.startIndex, match.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean containsGroupLink(CharSequence source) {
        Matcher matcher = GROUP_LINK_PATTERN.matcher(source);
        return matcher.find();
    }

    /**
     * replaceAll reads $ and backslash in replacement as group references, and trim then drops
     * whitespace left at either end.
     */
    public static String replaceGroupLinks(String source, String replacement) {
        Matcher matcher = GROUP_LINK_PATTERN.matcher(source);
        return matcher.replaceAll(replacement).trim();
    }
}
