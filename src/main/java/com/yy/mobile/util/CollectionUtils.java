package com.yy.mobile.util;

import java.util.Collection;

/** {@link StringUtils} 的集合判空 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return StringUtils.isEmpty(c);
    }
}
