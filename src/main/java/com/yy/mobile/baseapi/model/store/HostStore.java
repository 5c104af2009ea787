package com.yy.mobile.baseapi.model.store;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host store: holds the AppState and reduces each dispatched action with the reducers whose
 * action class it is. AppStore.instance and EventBus.INSTANCE are this same store.
 */
public enum HostStore {
    INSTANCE;

    private static final String TAG = "HostStore";

    private volatile AppState state = new HostState.Builder(null).build();
    private final List<Reducer> reducers = new ArrayList<Reducer>();

    public synchronized void init(AppState initial, Reducer... list) {
        state = initial;
        reducers.clear();
        reducers.addAll(Arrays.asList(list));
    }

    @SuppressWarnings("unchecked")
    public synchronized void dispatch(Action action) {
        boolean reduced = false;
        for (Reducer reducer : reducers) {
            if (reducer.getActionClass().isInstance(action)) {
                state = (AppState) reducer.reduce(action, state);
                reduced = true;
            }
        }
        if (!reduced) {
            Logger2.warn(TAG, "no reducer for action %s", action.getActionTypeName());
        }
    }

    public AppState getState() {
        return state;
    }
}
