/*
 * Reducer that applies an UpdateCurrentUidAction to AppState, copying the state through its
 * Builder only when the uid differs.
 */
package com.yy.mobile.host.model.reducer;

import android.support.annotation.NonNull;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.UpdateCurrentUidAction;

public class UpdateCurrentUidReducer implements Reducer {

    @NonNull
    @Override
    public Object reduce(Action action, @NonNull Object t) {
        // Both casts are unchecked, so an action or state of another type throws
        // ClassCastException.
        return reduceCurrentUid((UpdateCurrentUidAction) action, (AppState) t);
    }

    @NonNull
    @Override
    public Class<UpdateCurrentUidAction> getActionClass() {
        return UpdateCurrentUidAction.class;
    }

    public @NonNull
    AppState reduceCurrentUid(UpdateCurrentUidAction action, AppState state) {
        // An equal uid returns the very same state object, so a no-op action produces no new
        // state.
        if (state.getUid() != action.getUid()) {
            final AppState.Builder builder = new AppState.Builder(state);
            builder.setUid(action.getUid());
            state = builder.build();
        }
        return state;
    }
}
