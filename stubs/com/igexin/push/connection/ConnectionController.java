// Stand-in for the GeTui SDK's connection controller. There is no GeTui server here: a connect
// attempt finds none and the SDK stays offline (Config.isOnline), so no heartbeat goes out.
package com.igexin.push.connection;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.Config;

public class ConnectionController {
    private static final ConnectionController sInstance = new ConnectionController();

    public static ConnectionController getInstance() {
        return sInstance;
    }

    public void resetState() {
        Config.isOnline = false;
    }

    public void connect() {
        Logger.log("connect: no GeTui server");
        resetState();
    }

    public void sendHeartbeat() {
        Logger.log("heartbeat: no GeTui link");
        resetState();
    }
}
