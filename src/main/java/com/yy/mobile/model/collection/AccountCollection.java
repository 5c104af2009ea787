package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The stored accounts, read-only, with whether they were listed after a logout.
 */
public final class AccountCollection<E> extends ReadOnlyCollection<E> {

    private final List<E> items;
    private final boolean isLogout;

    public AccountCollection(@NonNull List<E> items, boolean isLogout) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.isLogout = isLogout;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public E get(int index) {
        return items.get(index);
    }

    @NonNull
    @Override
    protected Collection<E> backingCollection() {
        return items;
    }
}
