/*
 * Keeps the registry of statistic model instances and runs one repeating timer per send interval.
 * register files a sender under its interval and post URL; for a new interval it also creates a
 * task that sends and then re-posts itself. On each tick, every sender for that interval builds
 * JSON against the current elapsed-realtime value, which serves as the batch token, and either
 * posts it or is told the send failed.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 统计调度器
 * 1）负责从外部获得数据模型dataModel
 * 2）按时间间隔维护定时器，定期让各发送器组装并发送数据
 * 3) 所有的调用都线程不安全
 * </p>
 */
public class StatisticScheduler {

    private static final String TAG = StatisticScheduler.class.getName();
    private static StatisticScheduler instance;

    private Map<Class<? extends StatisticDataModel>, StatisticDataModel> dataModels = new HashMap<>();
    /**
     * Maps an interval in milliseconds to post URL to sender. Each URL holds one sender, so a
     * second register with the same URL and interval replaces the first.
     */
    private Map<Long,Map<String,StatisticSender>> senderMap;
    private UidProvider uidProvider;

    public static final long MIN_INTERVAL = 1;
    public static final long DEFAULT_INTERVAL = 5;
    private Map<Long, Runnable> timerTasks;
    private ScheduledTaskManager scheduler;

    public static synchronized StatisticScheduler getInstance() {
        if (instance == null) {
            instance = new StatisticScheduler();
        }
        return instance;
    }

    private StatisticScheduler() {
        reset();
    }

    public void reset() {
        // Clears the registered models but keeps the senders and timers.
        dataModels = new HashMap<>();
        scheduler = ScheduledTaskManager.getInstance();
    }

    /**
     *
     * @param key post url
     * @param statisticSender 发送器
     * @param intervalMillis millis
     */
    public void register(long intervalMillis,final String key, final StatisticSender statisticSender) {
        if(senderMap == null){
            senderMap = new HashMap<>();
        }
        if(!senderMap.containsKey(intervalMillis)){
            Map<String,StatisticSender> sengMapItem = new HashMap<>();
            senderMap.put(intervalMillis,sengMapItem);
        }
        senderMap.get(intervalMillis).put(key, statisticSender);
        if(timerTasks == null){
            timerTasks = new HashMap<>();
        }
        // Only the first sender for an interval creates and starts that interval's timer; later
        // senders join the existing one.
        if(!timerTasks.containsKey(intervalMillis)){
            timerTasks.put(intervalMillis,new Runnable() {
                @Override
                public void run() {
                    // One boxed value is passed to buildJson, postData and the callbacks, so
                    // models can be matched to this batch by identity.
                    final Long time = SystemClock.elapsedRealtime();
                    sendAll(time, intervalMillis);
                    // Re-posted after sending, so the gap between ticks is the interval plus the
                    // time sendAll takes.
                    scheduler.postDelayed(this, intervalMillis);
                }
            });
            startTimer(intervalMillis);
        }
    }

    public void setUidProvider(UidProvider provider){
        uidProvider = provider;
    }

    /**
     * Posts the interval's task once after millis; from then on the task re-posts itself.
     * Intervals with no task are ignored.
     */
    public void startTimer(long millis) {
        if (timerTasks != null && timerTasks.containsKey(millis)) {
            scheduler.postDelayed(timerTasks.get(millis), millis);
        }
    }

    /**
     * Cancels the pending run of the task, which stops the chain until startTimer is called again.
     */
    public void stopTimer(long millis) {
        if (timerTasks != null && timerTasks.containsKey(millis)) {
            scheduler.cancel(timerTasks.get(millis));
        }
    }

    public void registerModels(Class<? extends StatisticDataModel>... dataModelEntries) {
        if (dataModelEntries != null) {
            for (Class<? extends StatisticDataModel> entry : dataModelEntries) {
                try {
                    // Each class needs a public no-argument constructor. A class that fails to
                    // construct is logged and skipped, and registering a class again replaces its
                    // instance.
                    dataModels.put(entry, entry.newInstance());
                } catch (Exception e) {
                    Logger2.error(TAG, "register  " + e.toString());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends StatisticDataModel> T getModel(Class<T> model) {
        return (T) dataModels.get(model);
    }

    /**
     * 让该时间间隔下的所有发送器组装并发送数据
     */
    private void sendAll(Object timestamp,long interval) {
        if (timestamp == null || senderMap == null || senderMap.isEmpty()) {
            //这里说明外部未曾注册或未正常注册WebUrl
            return;
        }
        if(senderMap.containsKey(interval)){
            for (Map.Entry<String,StatisticSender> entry: senderMap.get(interval).entrySet()) {
                String postUrl = entry.getKey();
                StatisticSender sender = entry.getValue();
                String json = sender.buildJson(timestamp,uidProvider);
                // A missing URL or an empty batch is reported as a failure, so that models claimed
                // by buildJson are released.
                if(StringUtil2.isEmpty(postUrl) || StringUtil2.isEmpty(json)){
                    sender.onSendFailed(timestamp);
                    continue;
                }
                sender.postData(timestamp,postUrl,json);
            }
        }
    }

    private void removeModels(Object data) {
        if (data == null) {
            return;
        }
        StatisticManager.getInstance().onSendSucceed(data);
    }

    private void resetSent(Object data) {
        if (data == null) {
            return;
        }
        StatisticManager.getInstance().onSendFailed(data);
    }
}
