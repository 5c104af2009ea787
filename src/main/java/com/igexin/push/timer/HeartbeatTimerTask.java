/*
 * Drives the heartbeat as one shared repeating timer whose delay is the interval reported by
 * HeartbeatManager. Each run notes the tick, records Config.lastHeartbeatTime and sends a
 * heartbeat through the push controller only while Config.isOnline is set. When offline it just
 * re-arms the delay. After each run, done() re-reads the interval unless the task was cancelled.
 */
package com.igexin.push.timer;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.Config;
import com.igexin.push.core.DataStore;
import com.igexin.push.core.HeartbeatManager;
import com.igexin.push.core.action.PushActionHandler;

import java.util.concurrent.TimeUnit;

public class HeartbeatTimerTask extends BaseTimerTask {
    private static HeartbeatTimerTask instance;

    public HeartbeatTimerTask() {
        super(HeartbeatManager.getInstance().getHeartbeatInterval());
        repeating = true;
    }

    public static HeartbeatTimerTask getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimerTask();
        }

        return instance;
    }

    /**
     * Reading the interval on every call lets a changed HeartbeatManager value take effect from
     * the next cycle.
     */
    public void scheduleNext(){
        setDelay(HeartbeatManager.getInstance().getHeartbeatInterval(), TimeUnit.MILLISECONDS);
    }

    public void reset() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public final int getTypeId() {
        return -2147483642;
    }

    /**
     * 未被取消时重新安排下一次心跳
     */
    @Override
    public void done() {
        super.done();
        if (!cancelled) {
            scheduleNext();
        }
    }

    @Override
    protected void runTask() {
        PushActionHandler.getInstance().onTimerTick();

        // 设置上次心跳执行的时间
        Config.lastHeartbeatTime = System.currentTimeMillis();

        // 处于推送通道连接状态中，执行心跳
        if (Config.isOnline) {
            Logger.log("heartbeatReq");
            DataStore.getInstance().getPushController().sendHeartbeat();
        } else {
            Logger.log("HeartBeatTimerTask doTaskMethod isOnline = false, refresh wait time !!!!!!");
            scheduleNext();
        }
    }
}
