package com.garvato.core.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvato.core.CoreManager;

/** The update flow's saved values. */
public class UpdateStore {

    private static final String PREF = "update_store";
    private static final String FIRST_START_TIME = "first_start_time";
    private static final UpdateStore INSTANCE = new UpdateStore();

    public static UpdateStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CoreManager.getContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public long getFirstStartTime() {
        return prefs().getLong(FIRST_START_TIME, 0);
    }

    public void saveFirstStartTime() {
        prefs().edit().putLong(FIRST_START_TIME, System.currentTimeMillis()).apply();
    }
}
