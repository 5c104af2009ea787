// Stand-in for the YY protocol SDK's pack buffer: a pooled little-endian buffer that grows as it is written.
package com.bratevik.base;

import com.bratevik.protomgr.BufferAllocator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PackBuffer {
    private final BufferAllocator allocator;
    private ByteBuffer buffer;

    public PackBuffer(int capacity, BufferAllocator allocator) {
        this.allocator = allocator;
        this.buffer = allocator.allocate(capacity);
    }

    /** The buffer, with room for at least {@code more} further bytes. */
    public ByteBuffer ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more)).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    public byte[] toBytes() {
        byte[] out = new byte[buffer.position()];
        ByteBuffer copy = buffer.duplicate();
        copy.flip();
        copy.get(out);
        return out;
    }

    public void release() {
        allocator.recycle(buffer);
        buffer = null;
    }
}
