// Stand-in for the GeTui SDK's log: lines go to the Android log under the tag "GeTui".
package com.igexin.base.common.log;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("GeTui", message);
    }
}
