package com.yy.mobile.http;

/** 先用缓存，缓存项一天内有效 */
public class DefaultCacheController implements CacheController {

    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    @Override
    public boolean useCacheFirst() {
        return true;
    }

    @Override
    public long getExpireMs() {
        return ONE_DAY_MS;
    }
}
