package com.alipay.b.a.a.e;

final class hz implements Runnable {
    final hy aaj;

    hz(hy cleaner) {
        this.aaj = cleaner;
    }

    @Override
    public final void run() {
        // Any exception from cpb goes to ia.aam instead of escaping the thread.
        try {
            this.aaj.cpb();
        } catch (Exception e) {
            ia.aam(e);
        }
    }
}
