package com.garvato.core.ent;

/**
 * How a request to the ent service is sent: the answer is awaited timeout ms, the request is sent again
 * up to retries times, each wait growing by backoff.
 */
public class EntRequestOptions {
    public final int timeout;
    public final int retries;
    public final float backoff;

    public EntRequestOptions(int timeout, int retries, float backoff) {
        this.timeout = timeout;
        this.retries = retries;
        this.backoff = backoff;
    }
}
