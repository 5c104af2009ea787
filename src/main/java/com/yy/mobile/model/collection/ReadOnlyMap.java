/*
 * Presents a Map that refuses every change by wrapping either a HashMap copy of the given map or
 * the given map itself in Collections.unmodifiableMap. Lookups and the keySet, values and entrySet
 * views are passed to that wrapper. clear, put, putAll and remove are overridden to throw
 * UnsupportedOperationException and are marked deprecated.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ReadOnlyMap<K, V> implements Map<K, V> {
    private final Map<K, V> entries;

    public ReadOnlyMap(@NonNull Map<K, V> entries) {
        this(entries, false);
    }

    /**
     * The copying path uses a HashMap, so any iteration order of the source, such as insertion or
     * sorted order, is lost. With directConsumeGivenRef true, the order and later changes of the
     * caller's map are kept.
     */
    public ReadOnlyMap(@NonNull Map<K, V> entries, boolean directConsumeGivenRef) {
        this.entries = Collections.unmodifiableMap(
                directConsumeGivenRef ? entries : new HashMap<>(entries));
    }

    @Deprecated
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return entries.containsValue(value);
    }

    /**
     * These views come from the unmodifiable wrapper, so removing through them and Entry.setValue
     * both throw.
     */
    @NonNull
    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @NonNull
    @Override
    public Set<K> keySet() {
        return entries.keySet();
    }

    @Deprecated
    @Override
    public V put(K key, V value) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void putAll(@NonNull Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public V remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @NonNull
    @Override
    public Collection<V> values() {
        return entries.values();
    }
}
