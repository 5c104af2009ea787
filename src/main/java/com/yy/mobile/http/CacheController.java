package com.yy.mobile.http;

/** 缓存策略：先用缓存，以及缓存项多久过期 */
public interface CacheController {

    /** 缓存里有没过期的项时直接用它，不发请求 */
    boolean useCacheFirst();

    /** 新缓存项的有效时长（毫秒） */
    long getExpireMs();
}
