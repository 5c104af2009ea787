/*
 * A lock that busy-waits on a compare-and-set until the owner slot is null, then records the
 * current thread; it is not reentrant.
 */
package com.yy.mobile.util.lock;

import java.util.concurrent.atomic.AtomicReference;

public class SpinLock {

    private AtomicReference<Thread> owner = new AtomicReference<Thread>();

    public void lock() {
        Thread current = Thread.currentThread();
        // busy-wait until no other thread owns the lock
        while (!owner.compareAndSet(null, current)) {
        }
    }

    public void unlock() {
        Thread current = Thread.currentThread();
        // Clears the slot only when the caller owns it; calls from any other thread do nothing.
        owner.compareAndSet(current, null);
    }
}
