/*
 * Lets callers read a SparseArray while refusing every change made through this object. The
 * superclass is built with its own storage left empty. Lookups, size, keyAt, valueAt and the index
 * searches are passed to the wrapped array, which is stored without copying. Every mutating method
 * throws UnsupportedOperationException. A caller that needs an editable array gets an independent
 * one from clone() or copy().
 */
package com.yy.mobile.model.collection;

import android.util.SparseArray;

public final class ReadOnlySparseArray<E> extends SparseArray<E> {
    private final SparseArray<E> array;

    public ReadOnlySparseArray(SparseArray<E> array) {
        // A capacity of 0 keeps the inherited storage empty, because the overridden reads below
        // use the wrapped array instead.
        super(0);
        // No copy is made, so changes the owner makes to this array stay visible through the
        // wrapper.
        this.array = array;
    }

    /**
     * The result is a plain, mutable SparseArray cloned from the wrapped one, not another
     * read-only wrapper.
     */
    @Override
    public SparseArray<E> clone() {
        return array.clone();
    }

    @Override
    public E get(int key) {
        return array.get(key);
    }

    @Override
    public E get(int key, E valueIfKeyNotFound) {
        return array.get(key, valueIfKeyNotFound);
    }

    @Deprecated
    @Override
    public void delete(int key) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void remove(int key) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void removeAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void removeAtRange(int index, int size) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void put(int key, E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return array.size();
    }

    @Override
    public int keyAt(int index) {
        return array.keyAt(index);
    }

    @Override
    public E valueAt(int index) {
        return array.valueAt(index);
    }

    @Deprecated
    @Override
    public void setValueAt(int index, E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOfKey(int key) {
        return array.indexOfKey(key);
    }

    @Override
    public int indexOfValue(E value) {
        return array.indexOfValue(value);
    }

    @Deprecated
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void append(int key, E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Same result as clone(), but with a name that states that a separate, editable array is
     * returned.
     */
    public SparseArray<E> copy() {
        return array.clone();
    }
}
