package com.yy.mobile.http;

/**
 * 不缓存：什么也不存，什么也取不到。
 */
public class DefaultCache implements Cache {

    @Override
    public void initialize() {
    }

    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Entry entry) {
    }

    @Override
    public void remove(String key) {
    }

    @Override
    public void clear() {
    }
}
