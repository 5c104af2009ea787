package com.garvato.core.im;

import com.garvato.core.CoreManager;
import com.yy.mobile.config.AppConfig;

/** The IM database of the signed-in user (im_&lt;uid&gt;.db), as the environment screen drops it. */
public final class ImDbManager {
    private ImDbManager() {
    }

    /** Deletes the signed-in user's IM database; the screen logs out next, and the next login makes it anew. */
    public static void dropImDb() {
        AppConfig.getInstance().getContext().deleteDatabase("im_" + CoreManager.getAuthCore().getUserId() + ".db");
    }
}
