/*
 * Exposes a List that refuses every change, built on ReadOnlyCollection through
 * backingCollection(). The constructor either copies the given list into a new ArrayList or wraps
 * the given reference directly, and in both cases wraps it with Collections.unmodifiableList.
 * Reads such as get, indexOf and the iterators go straight to that wrapped list. The index-based
 * mutators are overridden to throw UnsupportedOperationException and are marked deprecated, so
 * callers get a compile-time warning.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class ReadOnlyList<E> extends ReadOnlyCollection<E> implements List<E> {
    private final List<E> items;

    public ReadOnlyList(@NonNull List<E> items) {
        this(items, false);
    }

    /**
     * With directConsumeGivenRef false, a snapshot is taken, so later changes to the caller's list
     * are not seen. With true, the caller's list is shared, and any change the caller makes shows
     * through this view.
     */
    public ReadOnlyList(@NonNull List<E> items, boolean directConsumeGivenRef) {
        this.items = Collections.unmodifiableList(
                directConsumeGivenRef ? items : new ArrayList<>(items));
    }

    /**
     * ReadOnlyCollection reads the elements through the unmodifiable list returned here.
     */
    @NonNull
    @Override
    protected Collection<E> backingCollection() {
        return items;
    }

    @Deprecated
    @Override
    public void add(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public boolean addAll(int location, @NonNull Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    /**
     * Both listIterator overloads come from the unmodifiable list, so set, add and remove on the
     * iterator throw as well.
     */
    @Override
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int location) {
        return items.listIterator(location);
    }

    @Deprecated
    @Override
    public E remove(int location) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public E set(int location, E object) {
        throw new UnsupportedOperationException();
    }

    /**
     * The sublist is a view of the unmodifiable list, so it also rejects writes and reflects the
     * same contents.
     */
    @NonNull
    @Override
    public List<E> subList(int start, int end) {
        return items.subList(start, end);
    }
}
