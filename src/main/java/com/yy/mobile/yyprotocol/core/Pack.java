package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes the fields of a YY protocol packet: little-endian integers, strings prefixed by their 16-bit
 * length, lists and maps prefixed by their 32-bit size.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Pack put(ByteBuffer buffer) {
        out.write(buffer.array(), 0, buffer.position());
        return this;
    }

    public Pack pushInt(int value) {
        return put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value));
    }

    public Pack pushUint16(Uint16 value) {
        return put(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (value == null ? 0 : value.intValue())));
    }

    public Pack pushUint32(Uint32 value) {
        return pushInt(value == null ? 0 : value.intValue());
    }

    public Pack pushUint64(Uint64 value) {
        return put(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value == null ? 0 : value.longValue()));
    }

    public Pack pushString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        put(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) bytes.length));
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /** Bytes prefixed by their 32-bit length. */
    public Pack pushBytes(byte[] value) {
        byte[] bytes = value == null ? new byte[0] : value;
        pushInt(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public Pack pushStringMap(Map<String, String> map) {
        pushInt(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                pushString(e.getKey()).pushString(e.getValue());
            }
        }
        return this;
    }

    public Pack pushStringMapList(List<Map<String, String>> list) {
        pushInt(list == null ? 0 : list.size());
        if (list != null) {
            for (Map<String, String> map : list) {
                pushStringMap(map);
            }
        }
        return this;
    }

    public Pack push(Marshallable value) {
        value.marshall(this);
        return this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
