package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a YY protocol packet: little-endian integers and strings prefixed by their 16-bit length.
 */
public class PacketWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void write(ByteBuffer buffer) {
        out.write(buffer.array(), 0, buffer.position());
    }

    public synchronized void writeUint32(Uint32 value) {
        write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value.intValue()));
    }

    public synchronized void writeUint64(Uint64 value) {
        write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value.longValue()));
    }

    public synchronized void writeString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) bytes.length));
        out.write(bytes, 0, bytes.length);
    }

    public synchronized byte[] toBytes() {
        return out.toByteArray();
    }
}
