// Stand-in for the Alipay SDK's string helper under its obfuscated name (vr = isEmpty).
package com.alipay.b.a.a.a;

import com.alipay.base.core.common.util.StringUtils;

public class hc {
    public static boolean vr(String s) {
        return StringUtils.isEmpty(s);
    }
}
