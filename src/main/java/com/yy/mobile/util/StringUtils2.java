package com.yy.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.util.regex.Pattern;

/**
 * 字符串工具：判空和解析交给 {@link StringUtils}；另有关键字高亮、截断、链接检测和图片解码。
 */
public class StringUtils2 {

    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-.]+", Pattern.CASE_INSENSITIVE);
    private static final int HIGHLIGHT_COLOR = 0xfffac200;

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    public static int safeParseInt(String s) {
        return StringUtils.parseInt(s);
    }

    public static int parseInt(String s) {
        return StringUtils.parseInt(s);
    }

    public static int toInt(String s) {
        return StringUtils.parseInt(s);
    }

    public static long safeParseLong(String s) {
        return StringUtils.parseLong(s);
    }

    public static long parseLong(String s) {
        return StringUtils.parseLong(s);
    }

    public static long toLong(String s) {
        return StringUtils.parseLong(s);
    }

    public static double safeParseDouble(String s) {
        return StringUtils.parseDouble(s);
    }

    public static boolean toBoolean(String s) {
        return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String filterText(String s) {
        return StringUtils.filterText(s);
    }

    public static boolean containsUrl(String s) {
        return s != null && URL.matcher(s).find();
    }

    /** 把 text 里出现的每个 keyword 标成 color 色 */
    public static SpannableString highlight(String text, String keyword, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || isEmpty(keyword)) {
            return span;
        }
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString highlightKeyword(String text, String keyword) {
        return highlight(text, keyword, HIGHLIGHT_COLOR);
    }

    /** 超过 max 个字符时截断并接上 ellipsis */
    public static String truncate(String s, int max, String ellipsis) {
        if (s == null || s.length() <= max) {
            return s;
        }
        return s.substring(0, max) + (ellipsis == null ? "" : ellipsis);
    }

    /** Base64 编码的图片（如验证码）解成 Bitmap，失败为 null */
    public static Bitmap decodeBitmap(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
