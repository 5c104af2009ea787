package com.garvato.core.ent;

import com.garvato.core.ent.protos.EntProtocol;
import com.yy.mobile.util.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ent service messages the app reads, by service id and uri.
 */
public final class EntProtocolRegistry {
    private static final String TAG = "EntProtocolRegistry";
    private static final Map<Long, Class<? extends EntProtocol>> PROTOCOLS = new ConcurrentHashMap<>();

    private EntProtocolRegistry() {
    }

    @SafeVarargs
    public static void registerProtocols(Class<? extends EntProtocol>... classes) {
        for (Class<? extends EntProtocol> c : classes) {
            try {
                EntProtocol p = c.newInstance();
                PROTOCOLS.put(key(p.getSid().longValue(), p.getUri().longValue()), c);
            } catch (Exception e) {
                Logger2.error(TAG, "protocol " + c.getName() + " cannot be made", e);
            }
        }
    }

    /** A new message of the registered class, or null. */
    static EntProtocol create(long sid, long uri) {
        Class<? extends EntProtocol> c = PROTOCOLS.get(key(sid, uri));
        try {
            return c == null ? null : c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static long key(long sid, long uri) {
        return (sid << 32) | uri;
    }
}
