package com.yy.mobile.richtext;

import android.content.Context;

import com.yy.mobile.framework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字里的 /{xx 码（两到四个小写字母）和它的图。表情面板的 "/{del" 是删除键，不是表情。
 */
public class EmoticonItems {

    /** 一个表情：码和图（面板里的项）。Item、EmoticonItem 是它的另外两个名字 */
    public static class Emoticon {
        private final String code;
        public final int resId;

        Emoticon(String code, int resId) {
            this.code = code;
            this.resId = resId;
        }

        public String getText() {
            return code;
        }

        public String getCode() {
            return getText();
        }
    }

    public static class Item extends Emoticon {
        Item(String code, int resId) {
            super(code, resId);
        }
    }

    public static class EmoticonItem extends Item {
        public EmoticonItem(String code, int resId) {
            super(code, resId);
        }
    }

    private static final Map<String, Integer> ITEMS = new LinkedHashMap<String, Integer>();

    static {
        ITEMS.put("/{wx", R.drawable.baselib_emoticon_1);
        ITEMS.put("/{dx", R.drawable.baselib_emoticon_2);
        ITEMS.put("/{ku", R.drawable.baselib_emoticon_3);
        ITEMS.put("/{nu", R.drawable.baselib_emoticon_4);
        ITEMS.put("/{jy", R.drawable.baselib_emoticon_5);
        ITEMS.put("/{hx", R.drawable.baselib_emoticon_6);
        ITEMS.put("/{zan", R.drawable.baselib_emoticon_7);
        ITEMS.put("/{xin", R.drawable.baselib_emoticon_8);
    }

    private static final Pattern CODE = codePattern();

    /** 只认 ITEMS 里的码，长的在前 */
    private static Pattern codePattern() {
        List<String> codes = new ArrayList<String>(ITEMS.keySet());
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String c : codes) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(Pattern.quote(c));
        }
        return Pattern.compile(sb.toString());
    }

    /** 面板里的表情，按顺序 */
    public static List<EmoticonItem> list() {
        List<EmoticonItem> list = new ArrayList<EmoticonItem>();
        for (Map.Entry<String, Integer> e : ITEMS.entrySet()) {
            list.add(new EmoticonItem(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** text 里的表情码，依次 */
    public static Matcher matcher(CharSequence text) {
        return CODE.matcher(text);
    }

    /** 码的图，不是表情时为 0 */
    public static int drawableOf(String code) {
        Integer id = ITEMS.get(code);
        return id == null ? 0 : id;
    }

    public static boolean containsEmoticon(CharSequence text, Context context) {
        if (text == null) {
            return false;
        }
        Matcher m = matcher(text);
        while (m.find()) {
            if (ITEMS.containsKey(m.group())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEmoticons(CharSequence text, Context context) {
        return containsEmoticon(text, context);
    }

    /** 每个表情码换成 replacement */
    public static String replaceEmoticons(String text, String replacement) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = matcher(text);
        int last = 0;
        while (m.find()) {
            if (ITEMS.containsKey(m.group())) {
                sb.append(text, last, m.start()).append(replacement);
                last = m.end();
            }
        }
        return sb.append(text.substring(last)).toString();
    }

    /**
     * 截到最多 limit 个字（一个表情算 emoticonWidth 个字），表情码不拆开；截了时末尾加 "..."。
     */
    public static String truncate(String text, int limit, int emoticonWidth) {
        if (text == null) {
            return null;
        }
        int count = 0;
        int i = 0;
        Matcher m = matcher(text);
        while (i < text.length()) {
            int len = 1;
            int width = 1;
            if (m.find(i) && m.start() == i && ITEMS.containsKey(m.group())) {
                len = m.end() - m.start();
                width = emoticonWidth;
            }
            if (count + width > limit) {
                return text.substring(0, i) + "...";
            }
            count += width;
            i += len;
        }
        return text;
    }

    public static String trimEmoticons(String text, int limit, int emoticonWidth) {
        return truncate(text, limit, emoticonWidth);
    }
}
