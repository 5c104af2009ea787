// Stand-in for the GeTui SDK's reconnect timer: restart() runs a connect attempt after
// Config.reconnectDelay.
package com.igexin.push.timer;

import com.igexin.base.common.executor.TaskExecutor;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.Config;

import java.util.concurrent.TimeUnit;

public class ReconnectTimerTask extends BaseTimerTask {
    private static final ReconnectTimerTask sInstance = new ReconnectTimerTask();

    private ReconnectTimerTask() {
        super(0L);
    }

    public static ReconnectTimerTask getInstance() {
        return sInstance;
    }

    public void restart() {
        setDelay(Config.reconnectDelay, TimeUnit.MILLISECONDS);
        TaskExecutor.getInstance().resubmit(this);
    }

    @Override
    protected void runTask() {
        ConnectionController.getInstance().connect();
    }
}
