package com.alipay.b.a.a.e;

final class hz implements Runnable {
    final hy cleaner;

    hz(hy cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public final void run() {
        // Any exception from deleteOldLogs goes to ia.logThrowable instead of escaping the thread.
        try {
            this.cleaner.deleteOldLogs();
        } catch (Exception e) {
            ia.logThrowable(e);
        }
    }
}
