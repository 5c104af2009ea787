package com.garvato.core;

import android.content.Context;
import android.widget.Toast;

/**
 * In a test or development environment, tells the tester which servers the app talks to.
 */
public final class DebugEntry {
    private DebugEntry() {
    }

    public static void show(Context context) {
        EnvUriSetting env = EnvUriSetting.getUriSetting();
        Toast.makeText(context, env + ": " + env.getDataDomain(), Toast.LENGTH_LONG).show();
    }
}
