package com.yy.mobile.util.valid;

import java.util.Collection;

/** {@link ValidUtils} 的另一个名字 */
public class ValidHelper {

    public static boolean isEmpty(CharSequence s) {
        return ValidUtils.isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return ValidUtils.isEmpty(c);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
