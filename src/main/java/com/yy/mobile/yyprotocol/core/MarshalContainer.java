package com.yy.mobile.yyprotocol.core;

import java.util.Map;

/** Writes containers of protocol values to a {@link Pack}: maps prefixed by their 32-bit size. */
public final class MarshalContainer {
    private MarshalContainer() {
    }

    public static void marshalMap(Pack pack, Map<Uint16, String> map) {
        pack.pushInt(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<Uint16, String> e : map.entrySet()) {
                pack.pushUint16(e.getKey()).pushString(e.getValue());
            }
        }
    }
}
