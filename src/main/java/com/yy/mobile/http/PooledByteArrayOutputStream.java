package com.yy.mobile.http;

import com.yy.mobile.util.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A variation of {@link java.io.ByteArrayOutputStream} that uses a pool of byte[]. On {@link #close} the buffer
 * is returned to the pool.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

	private final ByteArrayPool pool;

	private static final int MIN_BUFFER_SIZE = 256;

	public PooledByteArrayOutputStream(final ByteArrayPool pool) {
		this(pool, MIN_BUFFER_SIZE);
	}

	public PooledByteArrayOutputStream(final ByteArrayPool pool, final int size) {
		this.pool = pool;
		// Never asks the pool for fewer than 256 bytes; for example, a size of 100 requests 256.
		buf = this.pool.getBuf(Math.max(size, MIN_BUFFER_SIZE));
	}

	@Override public void close() throws IOException {
		pool.returnBuf(buf);
		// Clearing buf means a later finalize passes null instead of the array that was already
		// returned.
		buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		try {
			pool.returnBuf(buf);
		} catch (Throwable e) {
			Logger2.exception(this, "finalize error.", e);
		}
	}

	/**
	 * Ensure the internal array is large enough to accommodate the specified amount of additional data.
	 * <p/>
	 * If the array is too small, a new pooled array is requested.
	 *
	 * @param increment the number of additional bytes needed
	 */
	private void ensureCapacity(int increment) {

		if (count + increment > buf.length) {
			// Grows to twice the needed size: a count of 300 plus 100 more asks for 800. The old
			// array goes back to the pool only after its bytes are copied.
			byte[] newBuf = pool.getBuf((count + increment) * 2);
			System.arraycopy(buf, 0, newBuf, 0, count);
			pool.returnBuf(buf);
			buf = newBuf;
		}
	}

	/**
	 * Capacity is ensured first so super.write never grows buf by itself with an array that is not
	 * from the pool.
	 */
	@Override public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

}
