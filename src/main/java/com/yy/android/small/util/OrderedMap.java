package com.yy.android.small.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps its values in the order they were first added.
 */
public class OrderedMap<K, V> {

    private final Map<K, V> mMap = new HashMap<K, V>();
    private final List<K> mKeys = new ArrayList<K>();

    public synchronized void add(K key, V value) {
        if (!mMap.containsKey(key)) {
            mKeys.add(key);
        }
        mMap.put(key, value);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized boolean contains(K key) {
        return mMap.containsKey(key);
    }

    /**
     * A copy of the values in insertion order.
     */
    public synchronized List<V> getList() {
        List<V> list = new ArrayList<V>(mKeys.size());
        for (K key : mKeys) {
            list.add(mMap.get(key));
        }
        return list;
    }

    public void addAll(OrderedMap<K, V> other) {
        List<K> keys;
        synchronized (other) {
            keys = new ArrayList<K>(other.mKeys);
        }
        for (K key : keys) {
            add(key, other.get(key));
        }
    }
}
