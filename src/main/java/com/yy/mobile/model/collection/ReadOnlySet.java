/*
 * Wraps a Set as read-only for ReadOnlyCollection, handing it the set through backingCollection().
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ReadOnlySet<E> extends ReadOnlyCollection<E> implements Set<E> {
    private final Set<E> items;

    public ReadOnlySet(@NonNull Set<E> items) {
        this(items, false);
    }

    /**
     * Copying into a HashSet drops any ordering the source had. Passing true shares the caller's
     * set and its later changes.
     */
    public ReadOnlySet(@NonNull Set<E> items, boolean directConsumeGivenRef) {
        this.items = Collections.unmodifiableSet(
                directConsumeGivenRef ? items : new HashSet<>(items));
    }

    @NonNull
    @Override
    protected Collection<E> backingCollection() {
        return items;
    }
}
