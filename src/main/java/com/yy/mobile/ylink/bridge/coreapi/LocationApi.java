/*
 * Abstract bridge contract for location: one asynchronous-style request and one getter for a
 * cached location object.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;
import com.garvato.core.foundation.PersistCacheLocation;

public abstract class LocationApi  extends BaseApi {
    public LocationApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Declared void, so the location fetched here must reach callers by another route, for example
     * the cache from getPersistCacheLocation.
     */
    public abstract void getRealRecentLocation(long uid, int shenquViewFrom);

    public abstract PersistCacheLocation getPersistCacheLocation();
}
