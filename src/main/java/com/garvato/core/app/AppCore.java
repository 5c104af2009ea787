package com.garvato.core.app;

import com.garvato.core.CoreManager;
import com.garvato.core.subscribe.SubscribeCore;

/**
 * Starts the work of the cores that follow the signed-in user once a login succeeded.
 */
public class AppCore {

    public void start() {
        long uid = CoreManager.getAuthCore().getUserId();
        SubscribeCore subscribeCore = CoreManager.getCore(SubscribeCore.class);
        if (!subscribeCore.hasInit()) {
            subscribeCore.init(uid);
        }
    }
}
