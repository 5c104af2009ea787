/*
 * Owns the download tasks. It validates and persists new tasks in a DownloadTaskStore, queues them
 * on a DownloadScheduler, and turns scheduler callbacks into stored state changes that it reports
 * to a DownloadEventListener. The state codes written here are 1 on create, resume and cancel, 2
 * on pause, 3 in the onPaused callback, 4 on error and 5 on completion. Every callback writes to
 * the store before notifying the listener, passing the previous state. The host's wake lock is
 * acquired in onPaused and released after an error or completion once the scheduler reports no
 * active tasks.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import android.os.Bundle;

import com.yy.mobile.backgroundprocess.AppContextHolder;
import com.yy.mobile.backgroundprocess.services.ServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants.ResultCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService2;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model.DownloadTaskStore;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadScheduler;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadTaskManager implements DownloadService2 {
    /**
     * 下载任务存储
     */
    private DownloadTaskStore taskStore;
    /**
     * 下载请求分析
     */
    private DownloadScheduler downloadRequest;
    /**
     * 任务事件监听者
     */
    private DownloadEventListener listener;
    /**
     * The host may be null, and every use of it checks for that first.
     */
    private ServiceHost serviceHost;

    /**
     * The callback object is built before the scheduler that receives it. listener and serviceHost
     * are assigned only afterwards by the public constructor, so any callback that arrived earlier
     * would see null and skip notification.
     */
    private DownloadTaskManager(){
        DownloadScheduler.DownloadListener downloadListener = new DownloadScheduler.DownloadListener() {

            @Override
            public void onResult(DownloadTaskInfo task, ProgressInfo result) {
                // A progress notification is sent at most once per second per task, timed by
                // "lastProgressUpdateTime" in the task's object map; the first update has no
                // timestamp and is always eligible. A negative progress never notifies. When the
                // total size is 0 or unknown, the change from the stored "cursize" must also be at
                // least 50,000. For example, with a total of 0, a cursize of 30000 and new
                // progress of 70000, the change is 40000, so no notification is sent.
                if (task != null) {
                    long lastProgressTime = -1;
                    Map<String, Object> map = task.getObjectMap();
                    if (map.get("lastProgressUpdateTime") instanceof Long) {
                        lastProgressTime = (long) map.get("lastProgressUpdateTime");
                    }
                    long ts = System.currentTimeMillis();
                    // Math.abs keeps the one-second rule working even if the clock moves
                    // backwards.
                    boolean needNotify = lastProgressTime > 0 ? Math.abs(ts - lastProgressTime) >= 1000 : true;
                    long fullSize = result.getTotal();
                    long currentSize = result.getProgress();
                    // The old size is read before updateProgress writes the new one, so the
                    // listener receives the previous value.
                    long oldSize = task.getLong("cursize");
                    if (currentSize < 0) {
                        needNotify =false;
                    }
                    if (needNotify) {
                        // 总大小未知时, 进度变化大于等于50k才更新一次
                        if (fullSize > 0) {
                        } else if (Math.abs(currentSize - oldSize) >= 50 * 1000) {
                        } else {
                            needNotify = false;
                        }
                    }
                    // The store is updated on every result, whether or not the listener is
                    // notified.
                    taskStore.updateProgress(task, fullSize, currentSize);
                    if (needNotify && listener != null) {
                        listener.onTaskProgress(task, oldSize);
                        // The timestamp is recorded only when a notification fires, so skipped
                        // updates do not restart the one-second window.
                        map.put("lastProgressUpdateTime", ts);
                    }
                    if (!Logger2.isDebugDisabled()) {
                        Logger2.debug(DownloadTaskManager.this, "task fileName:" + task.getString("filename") + " size:" + fullSize + "cursize:" + currentSize);
                    }
                }
            }

            @Override
            public void onError(DownloadTaskInfo task, Exception error) {
                if (task != null) {
                    // The previous state is captured before state 4 is written, so the listener
                    // can see what the task was doing when it failed.
                    int old = task.getIntOrDefault("state", 1);
                    // 所有OnError状态都设置为ERROR
                    taskStore.setTaskState(task, 4);
                    if (error != null) {
                        task.putString("errorinfo", error.toString());
                    }
                    if (listener != null) {
                        listener.onTaskStateChanged(task, old);
                    }
                    // 停止服务如果空闲
                    stopServiceIfIdle();
                    if (!Logger2.isDebugDisabled()) {
                        Logger2.debug(DownloadTaskManager.this, "task fileName:" + task.getString("filename") + "task error:" + error);
                    }
                }
            }

            @Override
            public void onComplete(DownloadTaskInfo task) {
                if (task != null) {
                    int old = task.getIntOrDefault("state", 1);
                    taskStore.setTaskState(task, 5);
                    if (listener != null) {
                        listener.onTaskStateChanged(task, old);
                    }
                    stopServiceIfIdle();
                    if (!Logger2.isDebugDisabled()) {
                        Logger2.debug(DownloadTaskManager.this, "task fileName:" + task.getString("filename") + "success!");
                    }
                }
            }

            @Override
            public void onRetry(DownloadTaskInfo task, boolean wifi) {
                // "crtimes" is incremented only when hasNonNetworkError returns false. The debug
                // log prints retryTimes + 1 either way. When wifi is true, the reset goes through
                // onResult, so the store update and the throttled notification follow the same
                // path as real progress. The listener's onTaskRetry then runs, and DownloadService
                // may send error statistics from it.
                if (task != null) {
                    // 自动重试, wifi为真时进度回退到初始
                    int retryTimes =
                            task.getIntOrDefault("crtimes", 0);
                    boolean isNotNetWorkError = hasNonNetworkError(task);
                    if (!isNotNetWorkError) {
                        taskStore.setRetryTimes(task, retryTimes + 1);
                    }
                    if (wifi) {
                        onResult(task, new ProgressInfo(0, task.getLong("size")));
                    }
                    if (listener != null) {
                        listener.onTaskRetry(task);
                    }
                    if (!Logger2.isDebugDisabled()) {
                        Logger2.debug(DownloadTaskManager.this, "task fileName:" + task.getString("filename") + "onretry curRetryTimes:" + (retryTimes + 1));
                    }
                }
            }

            @Override
            public void onCancel(DownloadTaskInfo task) {
                if (task != null) {
                    int old = task.getIntOrDefault("state", 1);
                    // A task already in state 1 is left as it is, and no notification is sent.
                    if (old != 1) {
                        taskStore.setTaskState(task, 1);
                        if (listener != null) {
                            listener.onTaskStateChanged(task, old);
                        }
                    }
                }
            }

            @Override
            public void onPaused(DownloadTaskInfo taskInfo) {
                // State 3 is written only if the task is not already in it. The wake lock is
                // acquired on every call regardless.
                int old = taskInfo.getIntOrDefault("state", 1);
                if (old != 3) {
                    taskStore.setTaskState(taskInfo, 3);
                    if (listener != null) {
                        listener.onTaskStateChanged(taskInfo, old);
                    }
                }
                if (serviceHost != null) {
                    // 唤醒服务
                    serviceHost.acquireWakeLock();
                }
                if (!Logger2.isDebugDisabled()) {
                    Logger2.debug(DownloadTaskManager.this, "task fileName:" + taskInfo.getString("filename") + "onStarted!");
                }
            }
        };
        downloadRequest = new DownloadScheduler(downloadListener);
        taskStore = new DownloadTaskStore(AppContextHolder.getApplicationContext());
    }

    public DownloadTaskManager(ServiceHost serviceHost, DownloadEventListener listener) {
        this();
        this.listener = listener;
        this.serviceHost = serviceHost;
    }

    /**
     * Returns true only when the last history entry has a "netc" key whose value is not "1". A
     * missing or non-ArrayList history, an empty list, a null last entry or an absent key all
     * return false, and in those cases onRetry counts the retry.
     */
    private boolean hasNonNetworkError(DownloadTaskInfo task) {
        Object errorInfoList = task.getObjectMap().get("errorinfo");
        List<HashMap<String, String>> list = null;
        if (errorInfoList instanceof ArrayList) {
            list = (List<HashMap<String, String>>) errorInfoList;
        }
        boolean isNotNetError = false;
        if (list != null && list.size() >= 1) {
            HashMap<String, String> lastTimeErrorInfo = list.get(list.size() - 1);
            if (lastTimeErrorInfo != null) {
                isNotNetError = lastTimeErrorInfo.containsKey("netc") ? !StringUtils.equal("1", lastTimeErrorInfo.get("netc")) : false;
            }
        }
        return isNotNetError;
    }

    /**
     * 无其他请求停止服务
     */
    private void stopServiceIfIdle() {
        boolean requesting = downloadRequest.hasActiveTasks();
        if (!requesting && serviceHost != null) {
            serviceHost.releaseWakeLock();
        }
    }

    /**
     * A task is rejected when it is null, when "type" or "dgroup" reads -1, when "url" or "path"
     * is null or empty, or when "filename" is empty or fails FileUtils.isValidFileName.
     */
    private static boolean isTaskValid(DownloadTaskInfo task) {
        if (task == null) {
            return false;
        }
        // 缺少参数
        if (task.getInt("type") == -1) {
            return false;
        }
        if (task.getInt("dgroup") == -1) {
            return false;
        }
        if (StringUtils.isNullOrEmpty(task.getString("url"))) {
            return false;
        }
        String name = task.getString("filename");
        if (StringUtils.isNullOrEmpty(name) || !FileUtils.isValidFileName(name)) {
            return false;
        }
        if (StringUtils.isNullOrEmpty(task.getString("path"))) {
            return false;
        }

        return true;
    }

    /**
     * 创建新的下载任务
     *
     * @param task 下载任务
     * @return 添加结果, 参见ResultCodes
     * @see ResultCodes#RESULT_OK
     * @see ResultCodes#RESULT_INVALID_TASK
     * @see ResultCodes#RESULT_DUPLICATE_TASK
     * @see ResultCodes#RESULT_UNKNOWN_ERROR
     */
    @Override
    public int createTask(DownloadTaskInfo task) {

        // After validation, a stored task with the same url returns RESULT_DUPLICATE_TASK if its
        // path and filename both match. If either differs, the method falls through to
        // RESULT_UNKNOWN_ERROR. A new url goes on to the name, file and directory checks in that
        // order.
        if (!isTaskValid(task)) {
            return ResultCodes.RESULT_INVALID_TASK;
        }

        DownloadTaskInfo oldInfo = taskStore.findByUrl(task.getString("url"));
        if (oldInfo != null) {
            // 重复任务
            if (StringUtils.equal(task.getString("path"), oldInfo.getString("path")) &&
                    StringUtils.equal(task.getString("filename"), oldInfo.getString("filename"))) {
                return ResultCodes.RESULT_DUPLICATE_TASK;
            }
        } else {
            // 同名任务
            String path = task.getString("path");
            String fileName = task.getString("filename");
            oldInfo = taskStore.findByFilenameAndPath(path, fileName);
            if (oldInfo != null) {
                return ResultCodes.RESULT_NAME_CONFLICT;
            }
            // 文件重复
            File file = new File(path);
            // The target file is checked before the directory is created, so an existing file
            // returns RESULT_FILE_EXISTS even when its directory is already present.
            if (new File(file, fileName).exists()) {
                return ResultCodes.RESULT_FILE_EXISTS;
            }
            // mkdirs runs only when the path is missing or is not a directory. If the path is an
            // existing regular file, mkdirs fails and the method returns RESULT_DIR_FAILED.
            if (!file.exists() || !file.isDirectory()) {
                // 目录无法创建
                if (!file.mkdirs()) {
                    return ResultCodes.RESULT_DIR_FAILED;
                }
            }
            // "ctime" is stamped before the task is stored and queued. The statistics "tust" field
            // measures elapsed time from this value.
            task.putLong("ctime", System.currentTimeMillis());
            // 加入数据库
            taskStore.addTask(task);
            // 加入任务队列中
            downloadRequest.enqueue(task);
            // 设置任务状态

            taskStore.setTaskState(task, 1);

            if (listener != null) {
                listener.onTaskCreated(task);
            }
            if (!Logger2.isDebugDisabled()) {
                Logger2.debug(this, "task fileName:" + task.getString("filename") + "oncreated!");
            }
            return ResultCodes.RESULT_OK;
        }
        // 其它错误
        return ResultCodes.RESULT_UNKNOWN_ERROR;
    }

    /**
     * 恢复暂停的任务
     *
     * @param taskRef 待恢复的任务
     */
    @Override
    public void resumeTask(DownloadTaskInfo taskRef) {
        if (taskRef != null) {
            // The stored record found by url is what gets changed, but the listener receives the
            // caller's taskRef. A state-3 task is moved to 1 only if it was not already pending.
            // Tasks in states 1, 2 or 4 always end in state 1. Any other state, including 5, is
            // left untouched. For example, a stored state of 2 is enqueued, set to 1 and reported
            // with old state 2. A stored state of 1 is never reported.
            DownloadTaskInfo oldInfo = taskStore.findByUrl(taskRef.getString("url"));
            if (oldInfo != null) {
                int old = oldInfo.getIntOrDefault("state", 1);
                int state = old;
                if (state == 3) {
                    if (!downloadRequest.isPending(oldInfo)) {
                        downloadRequest.enqueue(oldInfo);
                        taskStore.setTaskState(oldInfo, 1);
                        state = 1;
                    }
                } else if (state == 2 || state == 1
                        || state == 4) {
                    //已经在队列中去掉
                    if (!downloadRequest.isPending(oldInfo)) {
                        downloadRequest.enqueue(oldInfo);
                    }
                    taskStore.setTaskState(oldInfo, 1);
                    state = 1;
                }
                if (state != old && listener != null) {
                    listener.onTaskStateChanged(taskRef, old);
                }
            }
        }
    }

    /**
     * 删除指定任务
     *
     * @param task       待删除的任务
     * @param deleteFile 是否同时删除文件
     */
    @Override
    public void removeTask(DownloadTaskInfo task, boolean deleteFile) {
        if (task != null) {
            // An unknown url makes this a no-op. The file deleted is the one named by the caller's
            // path and filename, not the stored record's. The record is removed from the store
            // before the scheduler cancels it.
            DownloadTaskInfo oldInfo = taskStore.findByUrl(task.getString("url"));
            if (oldInfo != null) {
                if (deleteFile) {
                    FileUtils.removeFile(task.getString("path"), task.getString("filename"));
                }
                taskStore.removeTask(oldInfo);
                downloadRequest.cancel(oldInfo);
                if (listener != null) {
                    listener.onTaskRemoved(task);
                }
            }
        }
    }

    /**
     * 暂停指定任务
     *
     * @param taskRef 待暂停的任务引用
     */
    @Override
    public void pauseTask(DownloadTaskInfo taskRef) {
        if (taskRef != null) {
            DownloadTaskInfo oldInfo = taskStore.findByUrl(taskRef.getString("url"));
            if (oldInfo != null) {
                int old = oldInfo.getIntOrDefault("state", 1);
                // A task already in state 2 is cancelled again without any state write or
                // notification. States 1 and 3 move to 2 and are cancelled. States 4 and 5 are
                // left unchanged.
                if (old == 2) {
                    downloadRequest.cancel(oldInfo);
                    return;
                }
                if (old == 3 || old == 1) {
                    taskStore.setTaskState(oldInfo, 2);
                    downloadRequest.cancel(oldInfo);
                }
                // The stored old state is compared with the stored record's state after the
                // write above, and the stored record, holding the new state, is reported.
                if (old != oldInfo.getIntOrDefault("state", 1) && listener != null) {
                    listener.onTaskStateChanged(oldInfo, old);
                }
            }
        }
    }

    /**
     * 恢复所有任务
     */
    @Override
    public void restoreAllTasks() {
        ArrayList<DownloadTaskInfo> oldList = taskStore.getTasks();
        if (oldList != null) {
            if (!Logger2.isDebugDisabled()) {
                Logger2.debug(this, "restoreAllTasks:" + oldList.size());
            }
            for (DownloadTaskInfo taskInfo : oldList) {
                // Every stored task not in state 5 goes through resumeTask, which looks the task
                // up again by url. Only states 1, 2, 3 and 4 are actually changed there.
                if (taskInfo.getInt("state") != 5){
                    resumeTask(taskInfo);
                    if (!Logger2.isDebugDisabled()) {
                        Logger2.debug(this, bundleToString(taskInfo));
                    }
                }
            }
        }
    }

    /**
     * Builds "key value" pairs joined by single spaces, in the bundle's key order, skipping null
     * values and values whose string form is empty. It is used only for debug logging.
     */
    private String bundleToString(DownloadTaskInfo taskInfo) {
        Bundle bundle = taskInfo.getBundle();
        StringBuilder builder = new StringBuilder();
        boolean firstLine = true;
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (bundle.get(key) != null) {
                String value = bundle.get(key).toString();
                if (!StringUtils.isNullOrEmpty(value)) {
                    if (firstLine) {
                        firstLine = false;
                    } else {
                        builder.append(" ");
                    }
                    builder.append(key);
                    builder.append(" ");
                    builder.append(value);
                }
            }
        }
        return builder.toString();
    }

    /**
     * DownloadService calls this on connectivity broadcasts, and the scheduler decides what to do
     * with queued tasks.
     */
    public void onNetworkChanged() {
        downloadRequest.onNetworkChanged();
    }
}
