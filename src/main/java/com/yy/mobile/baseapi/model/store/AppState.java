package com.yy.mobile.baseapi.model.store;

/**
 * The host's app state: how the app was started, the current uid and whether Small uses its test
 * server. Immutable; reducers make changed copies through Builder.
 */
public class AppState {

    private final int startType;
    private final long uid;
    private final boolean useSmallTestServer;

    protected AppState(Builder builder) {
        this.startType = builder.startType;
        this.uid = builder.uid;
        this.useSmallTestServer = builder.useSmallTestServer;
    }

    public int getStartType() {
        return startType;
    }

    public long getUid() {
        return uid;
    }

    public boolean isUseSmallTestServer() {
        return useSmallTestServer;
    }

    public static class Builder {
        private int startType;
        private long uid;
        private boolean useSmallTestServer;

        /**
         * Starts from the given state, or from the defaults when it is null.
         */
        public Builder(AppState state) {
            if (state != null) {
                startType = state.startType;
                uid = state.uid;
                useSmallTestServer = state.useSmallTestServer;
            }
        }

        public Builder setStartType(int startType) {
            this.startType = startType;
            return this;
        }

        public Builder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUseSmallTestServer(boolean useSmallTestServer) {
            this.useSmallTestServer = useSmallTestServer;
            return this;
        }

        public AppState build() {
            return new AppState(this);
        }
    }
}
