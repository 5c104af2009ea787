package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 判空交给 {@link StringUtils}；另有集合差和合并。
 */
public class StringUtil2 {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return StringUtils.isEmpty(m);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    /** a 里有而 b 里没有的元素 */
    public static <T> List<T> getDifference(Collection<T> a, Collection<T> b) {
        List<T> diff = new ArrayList<T>();
        if (a != null) {
            for (T t : a) {
                if (b == null || !b.contains(t)) {
                    diff.add(t);
                }
            }
        }
        return diff;
    }

    /** 去掉 null 后的各项 */
    public static Object[] combine(Object[] parts) {
        List<Object> list = new ArrayList<Object>();
        if (parts != null) {
            for (Object p : parts) {
                if (p != null) {
                    list.add(p);
                }
            }
        }
        return list.toArray();
    }
}
