// Stand-in for the YY protocol SDK's packer base: payload classes push their fields in order and
// marshall() gives the bytes (little endian; uint32 from long; byte and string lengths before the data).
package com.bratevik.base;

import com.bratevik.protomgr.BufferAllocator;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Marshallable {
    private PackBuffer pack;

    private PackBuffer pack() {
        if (pack == null) {
            pack = new PackBuffer(256, BufferAllocator.getInstance());
        }
        return pack;
    }

    public void pushInt(int value) {
        pack().ensure(4).putInt(value);
    }

    /** A uint32 given as a long. */
    public void pushInt(long value) {
        pack().ensure(4).putInt((int) value);
    }

    public void pushInt64(long value) {
        pack().ensure(8).putLong(value);
    }

    public void pushBool(boolean value) {
        pack().ensure(1).put((byte) (value ? 1 : 0));
    }

    public void pushFloat(float value) {
        pack().ensure(4).putFloat(value);
    }

    /** Bytes after a 16-bit length. */
    public void pushBytes(byte[] value) {
        byte[] bytes = value == null ? new byte[0] : value;
        pack().ensure(2 + bytes.length).putShort((short) bytes.length).put(bytes);
    }

    /** Bytes after a 32-bit length. */
    public void pushBytes32(byte[] value) {
        byte[] bytes = value == null ? new byte[0] : value;
        pack().ensure(4 + bytes.length).putInt(bytes.length).put(bytes);
    }

    public void pushString16(String value) {
        pushBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void pushShortArray(short[] values) {
        int n = values == null ? 0 : values.length;
        pack().ensure(4 + 2 * n).putInt(n);
        for (int i = 0; i < n; i++) {
            pack().ensure(2).putShort(values[i]);
        }
    }

    /** uint32 values given as longs. */
    public void pushIntArray(long[] values) {
        int n = values == null ? 0 : values.length;
        pushInt(n);
        for (int i = 0; i < n; i++) {
            pushInt(values[i]);
        }
    }

    /** The entry count, then each key and value; String keys and values as strings, Integer ones as ints. */
    public <K, V> void pushMap(Map<K, V> map, Class<V> valueClass) {
        pushInt(map == null ? 0 : map.size());
        if (map == null) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            pushValue(entry.getKey());
            pushValue(entry.getValue());
        }
    }

    private void pushValue(Object value) {
        if (value instanceof Integer) {
            pushInt((Integer) value);
        } else if (value instanceof Long) {
            pushInt64((Long) value);
        } else {
            pushString16(value == null ? "" : value.toString());
        }
    }

    /** The bytes pushed so far. */
    public byte[] marshall() {
        return pack().toBytes();
    }

    /** Marshalls into the given pack buffer and returns the bytes. */
    public byte[] HPmarshall(PackBuffer buffer) {
        pack = buffer;
        try {
            return marshall();
        } finally {
            pack = null;
        }
    }
}
