package com.garvato.core.foundation;

/**
 * The device's last location fix. The fix comes from the location SDK, which this build does not
 * hold, so none is cached until one arrives.
 */
public class LocationCore {
    /** Result types of a fix that carry a position: GPS, cache, offline, network and the fused kinds. */
    private static final int[] VALID_TYPES = {61, 65, 66, 68, 161};

    private PersistCacheLocation cacheLocation;

    /** The last fix, null when there is none. */
    public PersistCacheLocation getCacheLocation() {
        return cacheLocation;
    }

    /** Whether a fix of the given result type holds a position. */
    public boolean isLocationValid(int type) {
        for (int valid : VALID_TYPES) {
            if (valid == type) {
                return true;
            }
        }
        return false;
    }
}
