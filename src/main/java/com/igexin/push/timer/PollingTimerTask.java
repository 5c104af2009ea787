/*
 * Watches for a lost push connection. The timer starts with a one-week delay (604800000 ms), and
 * once startPolling() submits it, it runs every ServerConfig.pollingInterval ms, a value read at
 * construction. Each run re-arms itself first. It then resets ConnectionController and restarts
 * the reconnect timer with a 100 ms Config.reconnectDelay only when all of these hold: the SDK is
 * running, push is enabled, the network is up, the client is offline, the time is outside the
 * sleep window, and polling is allowed.
 */
package com.igexin.push.timer;

import com.igexin.base.common.executor.TaskExecutor;
import com.igexin.base.common.log.Logger;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.Config;
import com.igexin.push.util.PushUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PollingTimerTask extends BaseTimerTask {

    private long pollInterval = ServerConfig.pollingInterval;
    private AtomicBoolean started = new AtomicBoolean(false);

    public PollingTimerTask() {
        super(604800000L);
        repeating = true;
    }

    public static PollingTimerTask getInstance() {
        return PollingTimerTaskHolder.instance;
    }

    private void schedulePoll(long interval) {
        setDelay(interval, TimeUnit.MILLISECONDS);
    }

    public void scheduleWeeklyCheck() {
        setDelay(604800000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The started flag keeps repeated calls from submitting the task again. Later calls only reset
     * the delay to the poll interval.
     */
    public void startPolling() {
        if (!started.get()) {
            TaskExecutor.getInstance().submit(this, false, true);
            started.set(true);
        }
        schedulePoll(pollInterval);
    }

    @Override
    protected void runTask() {
        setDelay(pollInterval, TimeUnit.MILLISECONDS);
        long now = System.currentTimeMillis();
        boolean isInSleepWindow = PushUtils.isInSleepTime(now);

        // 推送通道离线时触发重连
        if (!Config.isOnline && Config.sdkRunning && Config.pushEnabled && Config.networkAvailable
                && !Config.isOnline && !isInSleepWindow && PushUtils.isPollingAllowed()) {
            Logger.log("PollingTimerTask|run = true");
            ConnectionController.getInstance().resetState();

            Config.reconnectDelay = 100L;

            ReconnectTimerTask.getInstance().restart();
        }
    }

    @Override
    public int getTypeId() {
        return 20160629;
    }

}
