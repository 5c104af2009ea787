/*
 * Adds duration timing to a statistic model: onEventBegin records a start time on the
 * elapsed-realtime clock and can schedule a timeout, and onEventEnd returns the elapsed
 * milliseconds and resets. An end with no running begin returns 0. reset, which is called by begin
 * and by the ending paths, cancels any pending timeout task and clears every timing field along
 * with the base model's data.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.log.Logger2;

/**
 * <p>
 * 统计数据模型（支持时间的）
 * 对某个行为的数据进行统计
 * </p>
 */
public abstract class DurationStatisticDataModel extends StatisticDataModel {

    private long startTime; // 开始时刻
    private boolean running; // 是否正在计时

    private long timeoutMillis;//maxDuration
    private boolean endOnTimeout;//超时即结束

    private final ScheduledTaskManager scheduler = ScheduledTaskManager.getInstance();

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public boolean isRunning() {
        return running;
    }

    /**
     * Called by the scheduled task once maxDuring has passed. It returns timeoutMillis only while
     * timing is still running. With endOnTimeout it also stops timing, so a later onEventEnd
     * returns 0. Subclasses can override it to act on the result.
     */
    protected long onTimeout(){
        long remainMillis = 0;
        if(running){
            if(endOnTimeout){
                //end it, the reason for getting timout before an end event.
                running = false;
            }
            remainMillis = timeoutMillis;
        }
        return remainMillis;
    }

    protected final void removeTimeout(){
        scheduler.cancel(timeoutTask);
    }

    protected final long onEventBegin() {
        return onEventBegin(0,false);
    }

    protected final long onEventBegin(long maxDuring, boolean endOnTimeout) {
        // Beginning again discards any earlier run and its pending timeout.
        reset();
        startTime = getTime();
        running = true;
        // A maxDuring of 0 or less means no timeout; for example, onEventBegin(3000, true) ends
        // the run if no end arrives within 3 seconds.
        if(maxDuring > 0){
            timeoutMillis = maxDuring;
            this.endOnTimeout = endOnTimeout;
            scheduler.postDelayed(timeoutTask,maxDuring);
        }
        return startTime;
    }

    protected final long onEventEnd() {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d",
                    getActionName(),running,startTime,getTime());
        }
        long timeSinceBegin = 0;
        if (running) {
            timeSinceBegin = getTimeSinceBegin();
            reset();
        }
        return timeSinceBegin;
    }
    
    /**
     * Measures from a start time supplied by the caller, which must come from
     * SystemClock.elapsedRealtime: a time of 1000 with the clock at 4500 returns 3500. It still
     * returns 0 when no run is active.
     */
    protected final long onEventEnd(long time) {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d",
                    getActionName(),running,startTime,getTime());
        }
        long timeSinceBegin = 0;
        if (running) {
            if(running){
                timeSinceBegin = getTime() - time;
            }
            reset();
        }
        return timeSinceBegin;
    }

    /**
     * 发送数据到容器
     */
    @Override
    protected void sendToContainer() {
        super.sendToContainer();
    }

    /**
     * 重置数据
     */
    @Override
    protected void reset() {
        super.reset();
        removeTimeout();
        running = false;
        endOnTimeout = false;
        startTime = 0;
        timeoutMillis = 0;
    }

    private long getTime() {
        // 系统启动时间，不受修改时间影响
        return SystemClock.elapsedRealtime();
    }

    // 获取从开始到现在的时间间隔
    public long getTimeSinceBegin() {
        return running ? getTime() - startTime : 0;
    }

    /**
     * 提供行为名称
     */
    @Override
    protected abstract String getActionName();
}
