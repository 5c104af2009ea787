package com.yy.mobile.baseapi.model.store;

/**
 * The initial state of the host store.
 */
public class HostState extends AppState {

    protected HostState(Builder builder) {
        super(builder);
    }

    public static class Builder extends AppState.Builder {
        public Builder(AppState state) {
            super(state);
        }

        @Override
        public HostState build() {
            return new HostState(this);
        }
    }
}
