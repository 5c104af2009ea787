/*
 * Abstract bridge contract for reporting share events; both calls take a share type string and an
 * integer count.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;

public abstract class BaseShareComponentApi extends BaseApi{
    public BaseShareComponentApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Has the same parameters as shareTypeStatic, so callers must pick the method by event, not by
     * signature.
     */
    public abstract void shareSuccessStatic(String shareType, int versionCount);
    public abstract void shareTypeStatic(String shareType, int versionCount);
}
