// Stand-in for the Alipay SDK's string helper.
package com.alipay.base.core.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
