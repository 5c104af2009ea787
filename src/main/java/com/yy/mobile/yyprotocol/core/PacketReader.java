package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a YY protocol packet: little-endian integers and strings prefixed by their 16-bit length.
 */
public class PacketReader {
    private final ByteBuffer buffer;

    public PacketReader(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 readUint32() {
        return new Uint32(buffer.getInt());
    }

    public Uint64 readUint64() {
        return new Uint64(buffer.getLong());
    }

    public String readString() {
        byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Skips a field written with its 16-bit length. */
    public void skipField() {
        buffer.position(buffer.position() + (buffer.getShort() & 0xFFFF));
    }

    @Override
    public String toString() {
        return "PacketReader{position=" + buffer.position() + ", length=" + buffer.limit() + "}";
    }
}
