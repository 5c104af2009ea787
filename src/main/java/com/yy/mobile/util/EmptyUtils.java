package com.yy.mobile.util;

import java.util.Collection;

/** {@link StringUtils} 的另一个名字 */
public class EmptyUtils {

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }

    public static boolean isEmptyArray(Object[] a) {
        return StringUtils.isEmpty(a);
    }
}
