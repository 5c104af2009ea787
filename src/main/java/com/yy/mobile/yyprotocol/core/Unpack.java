package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the fields of a YY protocol packet written by {@link Pack}.
 */
public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int popInt() {
        return buffer.getInt();
    }

    public Uint16 popUint16() {
        return new Uint16(buffer.getShort());
    }

    public Uint32 popUint32() {
        return new Uint32(buffer.getInt());
    }

    public Uint64 popUint64() {
        return new Uint64(buffer.getLong());
    }

    public String popString() {
        byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] popBytes() {
        byte[] bytes = new byte[popInt()];
        buffer.get(bytes);
        return bytes;
    }

    public Map<String, String> popStringMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (int n = popInt(); n > 0; n--) {
            map.put(popString(), popString());
        }
        return map;
    }

    public List<Map<String, String>> popStringMapList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int n = popInt(); n > 0; n--) {
            list.add(popStringMap());
        }
        return list;
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }
}
