/*
 * Reducer for UpdateUseSmallTestServerAction: logs each requested value and, only when it differs
 * from AppState's current flag, saves it through SmallPreference and returns a copied state with
 * the new flag.
 */
package com.yy.mobile.host.model.reducer;

import android.support.annotation.NonNull;

import com.yy.mobile.baseapi.model.action.UpdateUseSmallTestServerAction;
import com.yy.mobile.baseapi.model.store.AppState;
import com.yy.mobile.host.plugin.SmallPreference;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.util.log.Logger2;

public class UpdateIsUseSmallTestServerReducer implements Reducer {
    private static final String logTag = "UpdateIsUseSmallTestServerReducer";

    @NonNull
    @Override
    public Object reduce(Action action, @NonNull Object t) {
        return reduceUseSmallTestServer((UpdateUseSmallTestServerAction) action, (AppState) t);
    }

    @NonNull
    @Override
    public Class<UpdateUseSmallTestServerAction> getActionClass() {
        return UpdateUseSmallTestServerAction.class;
    }

    public @NonNull
    AppState reduceUseSmallTestServer(UpdateUseSmallTestServerAction action, AppState state) {
        final boolean isUseTestServer = action.isUseTestServer();
        Logger2.i(logTag, "update small use test server: %b", isUseTestServer);

        AppState result = state;
        // The preference write sits inside the change check, so repeating the current value
        // neither writes the preference nor builds a new state; e.g. state false and action true
        // writes true and returns a new AppState.
        if (isUseTestServer != state.isUseSmallTestServer()) {
            SmallPreference.setUseTestServer(isUseTestServer);
            result = new AppState.Builder(state)
                    .setUseSmallTestServer(isUseTestServer)
                    .build();
        }
        return result;
    }
}
