// Stand-in for the Hiido SDK's config factory (obfuscated name cfx).
package com.yy.hiidostatis.pref;

import com.yy.hiidostatis.inner.cdi;

public class cfx {
    public static cdi sdd(String app) {
        return new cdi(app);
    }
}
