package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;

/**
 * A collection that can only be read: reads go to the backing collection, every mutator throws
 * UnsupportedOperationException. Equal when the backing collections are equal.
 */
public abstract class ReadOnlyCollection<E> implements Collection<E> {

    @NonNull
    protected abstract Collection<E> backingCollection();

    @Override
    public int size() {
        return backingCollection().size();
    }

    @Override
    public boolean isEmpty() {
        return backingCollection().isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return backingCollection().contains(o);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return backingCollection().iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return backingCollection().toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return backingCollection().toArray(a);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return backingCollection().containsAll(c);
    }

    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadOnlyCollection
                && backingCollection().equals(((ReadOnlyCollection<?>) o).backingCollection());
    }

    @Override
    public int hashCode() {
        return backingCollection().hashCode();
    }

    @Override
    public String toString() {
        return backingCollection().toString();
    }
}
