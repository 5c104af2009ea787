package com.duowan.mobile.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/**
 * 集合、Map、数组和字符串的判空与长度，null 当作空。
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static int sizeOf(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int sizeOfMap(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static int lengthOf(Object[] a) {
        return a == null ? 0 : a.length;
    }
}
