package com.yy.mobile.model.store;

import android.support.annotation.NonNull;

/**
 * An immutable state of a store; each state type comes with its Builder.
 */
public abstract class State {

    protected State(Builder builder) {
    }

    public abstract static class Builder {
        @NonNull
        public abstract State build();
    }
}
