package com.yy.mobile.yyprotocol.core;

import java.util.List;
import java.util.Map;

/** Reads the containers {@link MarshalContainer} and {@link Pack} write, into the given container. */
public final class UnmarshalContainer {
    private UnmarshalContainer() {
    }

    public static void unmarshalMap(Unpack unpack, Map<Uint16, String> map) {
        for (int n = unpack.popInt(); n > 0; n--) {
            map.put(unpack.popUint16(), unpack.popString());
        }
    }

    /** A list prefixed by its 32-bit size; each element is a new instance of the type that reads itself. */
    public static <T extends Marshallable> void unmarshalList(Unpack unpack, List<T> list, Class<T> type) {
        for (int n = unpack.popInt(); n > 0; n--) {
            try {
                T item = type.newInstance();
                item.unmarshall(unpack);
                list.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot make " + type.getName(), e);
            }
        }
    }
}
