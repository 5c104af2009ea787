// Stand-in for the YY protocol SDK's buffer pool: hands out little-endian byte buffers and takes them back.
package com.bratevik.protomgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;

public class BufferAllocator {
    private static final BufferAllocator INSTANCE = new BufferAllocator();
    private final ArrayDeque<ByteBuffer> free = new ArrayDeque<>();

    public static BufferAllocator getInstance() {
        return INSTANCE;
    }

    public synchronized ByteBuffer allocate(int capacity) {
        for (ByteBuffer buffer : free) {
            if (buffer.capacity() >= capacity) {
                free.remove(buffer);
                buffer.clear();
                return buffer;
            }
        }
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public synchronized void recycle(ByteBuffer buffer) {
        if (buffer != null && free.size() < 8) {
            free.push(buffer);
        }
    }
}
