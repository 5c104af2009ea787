package com.yy.mobile.http;

import java.util.Map;

/**
 * 回应的缓存，按请求的 cacheKey 存取。
 */
public interface Cache {

    /** 缓存项：内容、ETag、过期时间和回应头 */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** 过期的时刻（毫秒） */
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    void clear();
}
