/*
 * Reducer that copies the start type from an UpdateStartTypeAction into AppState and logs each
 * requested value.
 */
package com.yy.mobile.host.model.reducer;

import android.support.annotation.NonNull;

import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.host.model.action.UpdateStartTypeAction;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.util.log.Logger2;

public class UpdateStartTypeReducer implements Reducer {
    private static final String logTag = "UpdateStartTypeReducer";

    @NonNull
    @Override
    public Object reduce(Action action, @NonNull Object t) {
        // Both casts are unchecked, so any other action or state type throws ClassCastException.
        return reduceStartType((UpdateStartTypeAction) action, (AppState) t);
    }

    @NonNull
    @Override
    public Class<UpdateStartTypeAction> getActionClass() {
        return UpdateStartTypeAction.class;
    }

    public @NonNull
    AppState reduceStartType(UpdateStartTypeAction action, AppState state) {
        final int startType = action.getStartType();
        Logger2.i(logTag, "update start type: %d", startType);

        AppState result = state;
        // An unchanged start type returns the original state object; e.g. state 2 with action 2
        // returns the same instance, while action 3 builds a copy with start type 3.
        if (startType != state.getStartType()) {
            result = new AppState.Builder(state)
                    .setStartType(startType)
                    .build();
        }
        return result;
    }
}
