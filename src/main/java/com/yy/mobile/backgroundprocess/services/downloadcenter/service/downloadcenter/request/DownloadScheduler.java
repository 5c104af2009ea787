/*
 * Schedules file downloads so that at most three run at once, moving each task between three
 * collections: activeTasks for running or starting tasks, pendingTasks for the ordered queue, and
 * failedTasks for tasks waiting on a retry decision. enqueue adds a task, and pumpQueue starts
 * queued tasks while the network is connected and not settling after a change. Request callbacks
 * are handed to the main thread before they touch the collections. A finished file is checked for
 * existence, size, an optional SHA1 or MD5 match and an optional unzip before onComplete. Failures
 * go to ErrorHandler, which records an error history, picks a retry path by error type, and ends
 * the task with onError once the retry budget is spent.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.hjc.smartdns.DnsResolver;
import com.yy.mobile.backgroundprocess.Util.ThreadUtils2;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadFileUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EmptyFileError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ShaCheckError;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileNameHashUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.Sha1Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Registers itself as the controller of every request it starts, so request start events come back
 * through onRequestStart. All queue state lives in instance collections that the main-thread
 * callback paths update.
 */
public class DownloadScheduler implements DownloadController {

    /**
     * Receiver of task events. onResult carries progress, onComplete follows successful
     * verification, onRetry fires just before a failed task is re-queued and tells whether its
     * file was removed, onError reports the final failure, and onPaused is raised when a request
     * reports that it has started.
     */
    public interface DownloadListener {
        void onResult(DownloadTaskInfo taskInfo, ProgressInfo progressInfo);
        void onError(DownloadTaskInfo taskInfo, Exception error);
        void onComplete(DownloadTaskInfo taskInfo);
        void onRetry(DownloadTaskInfo taskInfo, boolean removeFile);
        void onCancel(DownloadTaskInfo taskInfo);
        void onPaused(DownloadTaskInfo taskInfo);
    }

    /**
     * Created once, by the first enqueue; while it is null no connectivity broadcasts are
     * received, and networkConnected is never refreshed by a broadcast.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Stays false until refreshNetworkState runs, and pumpQueue starts nothing while it is false.
     */
    private boolean networkConnected = false;
    private int networkType;

    private static final int TIMEOUT_MS = 30 * 1000;

    private static final int MODE_LOW = 1;
    private static final int MODE_HIGH = 2;
    /**
     * Static, so one mode is shared by every scheduler and by isLowMode callers. The constructor
     * sets it to MODE_HIGH. MODE_LOW sends startTask and the retry paths through the per-IP
     * request path instead of the plain factory request.
     */
    private static int sMode;

    /**
     * Maps a running task to its request. The value may briefly be null while startTask is still
     * building the request, and that entry still counts toward the three-task limit in pumpQueue.
     */
    private final HashMap<DownloadTaskInfo, DownloadRequest> activeTasks = new HashMap<DownloadTaskInfo, DownloadRequest>();
    /**
     * Queue order matters: enqueue appends new tasks, while retryTaskNow inserts at index 0 so
     * that retries start before untouched tasks.
     */
    private final ArrayList<PendingTask> pendingTasks = new ArrayList<PendingTask>();
    /**
     * Holds tasks between a failure and the moment a retry is queued or the task is finished.
     * retryTaskNow and scheduleRetry treat membership here as proof that the retry is still
     * wanted.
     */
    private final ArrayList<DownloadTaskInfo> failedTasks = new ArrayList<DownloadTaskInfo>();

    private ErrorHandler errorHandler;

    /**
     * Created lazily and then reused, so each new connectivity change can cancel the previously
     * scheduled run by the same reference.
     */
    private Runnable reconnectRunnable;
    /**
     * True from a connectivity broadcast until the delayed reconnectRunnable runs; pumpQueue does
     * nothing and handleError skips its network-dependent branches while it is set.
     */
    private boolean reconnecting;
    private DownloadListener listener;

    public DownloadScheduler(DownloadListener listener) {
        this.listener = listener;
        errorHandler = new ErrorHandler();
        // Resets the shared static mode for all instances each time a scheduler is constructed.
        sMode = MODE_HIGH;
    }

    public static boolean isLowMode() {
        return sMode == MODE_LOW;
    }

    public static boolean isMainThread() {
        // Compares thread ids with the main looper's thread, so callback paths can run directly on
        // the main thread or post themselves there.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Reads both values from the application context. Called when the receiver is registered,
     * after the reconnect debounce, and at each failure, so error records carry the network state
     * at that moment.
     */
    private void refreshNetworkState() {
        networkConnected = NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getContext());
        networkType = NetworkUtils.getNetworkTypeId(AppConfig.getInstance().getContext());
    }

    public boolean hasActiveTasks() {
        return !activeTasks.isEmpty();
    }

    /**
     * Rejects null and any task already active, pending or failed, then appends it to the queue.
     * On the very first call networkConnected is still false when pumpQueue runs, so the task
     * waits until onNetworkChanged's delayed run refreshes the state and pumps again.
     */
    public boolean enqueue(DownloadTaskInfo taskInfo) {
        boolean result = false;
        if (taskInfo != null && !containsTask(taskInfo)) {
            addPending(taskInfo, null, pendingTasks.size());
            pumpQueue();
            registerNetworkReceiver();
            result = true;
        }
        return result;
    }

    /**
     * Removes the task from all three collections, so later callbacks, delayed retries and
     * verification results for it find nothing and do nothing.
     */
    private void removeTask(DownloadTaskInfo taskInfo) {
        if (taskInfo != null) {
            activeTasks.remove(taskInfo);
            removePending(taskInfo);
            failedTasks.remove(taskInfo);
        }
    }

    /**
     * Takes the request before removeTask clears the map, then cancels it. Because the task is
     * already gone, any callback the cancelled request still delivers is dropped by
     * findTaskByHandle.
     */
    public void cancel(DownloadTaskInfo taskInfo) {
        DownloadRequest handle = null;
        if (activeTasks.containsKey(taskInfo)) {
            handle = activeTasks.get(taskInfo);
        }
        removeTask(taskInfo);

        if (handle != null) {
            handle.cancel();
        }
    }

    public boolean isPending(DownloadTaskInfo taskInfo) {
        return taskInfo != null && containsTask(taskInfo);
    }

    /**
     * Scans activeTasks for a value that is the same object as handle. It returns null for
     * requests that were cancelled or replaced, which is how stale callbacks are ignored.
     */
    private DownloadTaskInfo findTaskByHandle(DownloadRequest handle) {
        DownloadTaskInfo taskInfo = null;
        if (handle != null) {
            Set<DownloadTaskInfo> keys = activeTasks.keySet();
            if (keys.size() > 0) {
                for (DownloadTaskInfo ti : keys) {
                    DownloadRequest dh = activeTasks.get(ti);
                    if (handle == dh) {
                        taskInfo = ti;
                        break;
                    }
                }
            }
        }
        return taskInfo;
    }

    /**
     * Matches by identity and stops right after the removal, so the list is never changed while
     * iteration continues.
     */
    private void removePending(DownloadTaskInfo taskInfo) {
        if (taskInfo != null) {
            for (PendingTask pendingTask : pendingTasks) {
                if (taskInfo == pendingTask.task) {
                    pendingTasks.remove(pendingTask);
                    break;
                }
            }
        }
    }

    /**
     * Inserts at position when it lies in 0..size, so size means append; any other position, such
     * as -1, also appends.
     */
    private void addPending(DownloadTaskInfo taskInfo, DownloadRequest handle, int position){
        if (taskInfo != null) {
            if (position >= 0 && position <= pendingTasks.size()) {
                pendingTasks.add(position, new PendingTask(taskInfo, handle));
            } else {
                pendingTasks.add(new PendingTask(taskInfo, handle));
            }
        }
    }

    private void markFailed(DownloadTaskInfo taskInfo) {
        if (taskInfo != null && !failedTasks.contains(taskInfo)) {
            failedTasks.add(taskInfo);
        }
    }

    /**
     * A task counts as known if it is a key of activeTasks, the same object as a pending entry, or
     * equal to an element of failedTasks; enqueue uses this to refuse duplicates.
     */
    private boolean containsTask(DownloadTaskInfo taskInfo) {
        if (!activeTasks.containsKey(taskInfo)) {
            for (PendingTask pendingTask : pendingTasks) {
                if (taskInfo == pendingTask.task) {
                    return true;
                }
            }
            return failedTasks.contains(taskInfo);
        }
        return true;
    }

    /**
     * Queue entry pairing a task with an optional prepared request. A null handle makes startTask
     * build a fresh request, while a non-null one is reused as is.
     */
    private static class PendingTask {
        public DownloadTaskInfo task;
        public DownloadRequest handle;
        public PendingTask(DownloadTaskInfo task, DownloadRequest handle) {
            this.task = task;
            this.handle = handle;
        }
    }

    /**
     * Collects the string form of every address the system resolver returns for host. An unknown
     * host gives an empty list instead of an exception, and entries with an empty address are
     * skipped.
     */
    private ArrayList<String> resolveHostAddresses(String host) {
        ArrayList<String> result = new ArrayList<String>();

        InetAddress[] dnsips = null;
        try {
            dnsips = InetAddress.getAllByName(host);
        } catch (UnknownHostException ignore) {
        }

        if (dnsips != null && dnsips.length > 0) {
            String ip = null;
            for (InetAddress inetAddr : dnsips) {
                if (inetAddr != null) {
                    ip = inetAddr.getHostAddress();
                }
                if (!StringUtils.isEmpty(ip)) {
                    result.add(ip);
                }
            }
        }

        return result;
    }

    /**
     * 刷新下载IP列表
     * @param includeTg 为true时不加入本地dns查询到的ip
     */
    private List<String> resolveIpCandidates(String host, boolean includeTg) {
        List<String> result = new ArrayList<String>();

        // 从本地dns查询
        ArrayList<String> localResult = resolveHostAddresses(host);
        if (!includeTg) {
            result.addAll(localResult);
        }


        List<String> ips = null;
        DnsResolver.DnsResult ipResult = DnsResolver.resolve(host, 5000L, 0);
        if (ipResult != null) {
            ips = ipResult.ips;
        }

        // 从api和本地dns综合结果
        if (ips != null && ips.size() > 0) {

            // Remote addresses already returned by the local lookup are dropped, and so are empty
            // strings and the one fixed literal. Example: local [A, B] and remote [B, C] give [A,
            // B, C] when includeTg is false and [C] when it is true. When the local lookup is
            // empty, the remote list is added as is, without this filtering.
            if (localResult.size() > 0) {
                for (String remoteIp : ips) {
                    if (!StringUtils.isEmpty(remoteIp) && !StringUtils.isEqual(remoteIp, "192.168.1.1")) {
                        boolean isLocal = false;// 远程服务器地址是否在本地dns里存在
                        for (String sLocalip : localResult) {
                            if (StringUtils.isEqual(sLocalip, remoteIp)) {
                                isLocal = true;
                                break;
                            }
                        }

                        // 本地dns不存在的ip地址,再添加下载
                        if (!isLocal) {
                            result.add(remoteIp);
                        }
                    }
                }
            } else {
                result.addAll(ips);
            }
        }
        return result;
    }


    /**
     * True only when an "ips" list exists and "lastipindex" already points at or past its last
     * entry. Example: with three IPs and lastipindex 2, 2 >= 3 - 1, so the list is exhausted. A
     * missing list or index counts as not exhausted.
     */
    private boolean hasExhaustedIps(DownloadTaskInfo task) {
        ArrayList<String> ips = null;
        if (task.getObjectMap().get("ips") instanceof ArrayList) {
            ips = (ArrayList<String>) task.getObjectMap().get("ips");
        }

        boolean exhausted = false;
        if (ips != null && ips.size() > 0) {
            if (task.getObjectMap().get("lastipindex") instanceof Integer && ((Integer) task.getObjectMap().get("lastipindex")) >= ips.size() - 1) {
                exhausted = true;
            }
        }
        return exhausted;
    }

    /**
     * 准备下次ip地址下载, 传入一个标记位, 是否复位lastipindex
     */
    private DownloadRequest nextIpHandle(DownloadTaskInfo task, boolean continuedPtr) {
        DownloadRequest handle = null;

        ArrayList<String> ips = null;
        if (task.getObjectMap().get("ips") instanceof ArrayList) {
            ips = (ArrayList<String>) task.getObjectMap().get("ips");
        }

        if (ips != null && ips.size() > 0) {
            // The index starts at 0 and only advances when a stored lastipindex exists and
            // continuedPtr is true. Example: with three IPs and stored index 2, 2 + 1 = 3 wraps to
            // 0. With no stored index, the first IP is used.
            int lastIp = 0;
            if (task.getObjectMap().get("lastipindex") instanceof Integer) {
                lastIp = 0;
                if (continuedPtr) {
                    //将上次下载的url的下一个url, 作为下一次下载的url
                    lastIp = (Integer) task.getObjectMap().get("lastipindex") + 1;
                }

                if (lastIp >= ips.size()) {
                    lastIp = 0;
                }
            }

            // Stores the chosen index back on the task, so hasExhaustedIps and the next call
            // continue from it.
            task.getObjectMap().put("lastipindex", lastIp);
            handle = DownloadRequestFactory.createWithHost(task, ips.get(lastIp));
        }
        return handle;
    }

    private void startTask(final DownloadTaskInfo taskInfo, DownloadRequest handle) {
        if (taskInfo != null) {
            // Reserves the slot immediately, even with a null request, so pumpQueue counts this
            // task while a request or IP list is still being prepared.
            activeTasks.put(taskInfo, handle);

            if (handle == null) {
                if (sMode == MODE_LOW) {
                    handle = nextIpHandle(taskInfo, true);

                    if (handle != null) {
                        activeTasks.put(taskInfo, handle);
                        attachCallbacks(handle);
                    }
                    else {
                        // Low mode with no stored IP list: resolves candidates off the main path,
                        // using both local and remote results. The follow-up runnable stores the
                        // list, starts on index 0, or puts the task back at the end of the queue
                        // if nothing was found.
                        final ArrayList<String> ips = new ArrayList<String>();
                        final String host = DownloadFileUtils.getHost(taskInfo.getString("url"));
                        ThreadUtils2.runAsync(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils.isEmpty(host)) {
                                    ips.addAll(resolveIpCandidates(host, false));
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (!ips.isEmpty()) {
                                    taskInfo.getObjectMap().put("ips", ips);
                                    taskInfo.getObjectMap().put("lastipindex", 0);
                                    DownloadRequest handle = DownloadRequestFactory.createWithHost(taskInfo, ips.get(0));
                                    if (handle != null) {
                                        activeTasks.put(taskInfo, handle);
                                        attachCallbacks(handle);
                                    } else {
                                        // If no request can be built for the first IP, the task is
                                        // only removed from activeTasks and is not re-queued.
                                        activeTasks.remove(taskInfo);
                                    }
                                } else {
                                    activeTasks.remove(taskInfo);
                                    addPending(taskInfo, null, pendingTasks.size());
                                }
                            }
                        }, true);
                    }
                } else {
                    handle = DownloadRequestFactory.create(taskInfo);
                    if (handle != null) {
                        activeTasks.put(taskInfo, handle);
                        attachCallbacks(handle);
                    } else {
                        // Without a request the task leaves activeTasks and is in no collection
                        // afterward, so it can be enqueued again.
                        activeTasks.remove(taskInfo);
                    }
                }
            } else {
                // A prepared request from a retry is started as is, keeping whatever host or state
                // it was built with.
                attachCallbacks(handle);
            }
        }
    }

    /**
     * Wraps the success, error and progress callbacks so that each one runs on the main thread,
     * either directly or posted there. All scheduler state is then changed from one thread.
     */
    private void attachCallbacks(final DownloadRequest request) {
        if (request != null) {
            request.setSuccessCallback(new ResponseListener() {
                @Override
                public void onSuccess(final Object result) {
                    if (DownloadScheduler.isMainThread()) {
                        onTaskSuccess(request, result);
                    } else {
                        ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                            @Override
                            public void run() {
                                onTaskSuccess(request, result);
                            }
                        });
                    }
                }
            });
            request.setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(final RequestError error) {
                    if (DownloadScheduler.isMainThread()) {
                        onTaskError(request, error);
                    } else {
                        ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                            @Override
                            public void run() {
                                onTaskError(request, error);
                            }
                        });
                    }
                }
            });
            request.setProgressCallback(new ProgressListener() {
                @Override
                public void onProgress(final ProgressInfo response) {
                    if (DownloadScheduler.isMainThread()) {
                        onTaskResponse(request, response);
                    } else {
                        ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                            @Override
                            public void run() {
                                onTaskResponse(request, response);
                            }
                        });
                    }
                }
            });
            // The controller and all callbacks are set before the request is handed to
            // RequestManager, so it is fully wired before it can run.
            request.setController(this);
            RequestManager.getInstance().addRequest(request);
        }
    }

    /**
     * Fills free slots from the head of the queue. Nothing starts while disconnected, during the
     * reconnect debounce, or when three tasks are already active.
     */
    private void pumpQueue() {
        if (networkConnected && !reconnecting) {
            // Example: with one active task and four pending, slots is 2, so the first two
            // eligible pending tasks start and the loop returns.
            int slots = 3 - activeTasks.size();
            if (slots <= 0) return;
            if (pendingTasks.size() <= 0) return;

            // 标记了tgabove的任务只在网络类型为1、4、5时启动
            boolean networkAvailable = networkType == NetworkUtils.NET_TYPE_WIFI || networkType == NetworkUtils.NET_TYPE_4G || networkType == NetworkUtils.NET_TYPE_UNKNOWN;

            DownloadTaskInfo taskInfo = null;
            DownloadRequest handle = null;
            // i only advances past skipped entries. A started entry is removed, so the next entry
            // moves into the same index.
            int i = 0;
            while (i < pendingTasks.size()) {
                PendingTask pendingTask = pendingTasks.get(i);
                if (pendingTask != null) {
                    taskInfo = pendingTask.task;
                    handle = pendingTask.handle;
                }

                if (taskInfo == null) {
                    i++;
                    continue;
                }

                boolean canStart = true;
                // A task with tgabove equal to 1 is skipped unless the current network type is
                // Wi-Fi, 4G or unknown. Skipped tasks keep their place in the queue.
                int tgaboveInt = taskInfo.getInt("tgabove");
                if (tgaboveInt == 1) {
                    canStart = false;

                    if (networkAvailable) {
                        canStart = true;
                    }
                }

                if (canStart) {
                    // 移除后下一个任务位于同一下标
                    pendingTasks.remove(pendingTask);
                    startTask(taskInfo, handle);
                    slots--;
                    if (slots > 0) {
                        continue;
                    }
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Forwards progress only for requests that still belong to an active task.
     */
    private void onTaskResponse(DownloadRequest handle, ProgressInfo response) {
        DownloadTaskInfo taskInfo = findTaskByHandle(handle);
        if (taskInfo != null && listener != null) {
            listener.onResult(taskInfo, response);
        }
    }

    private File getTargetFile(DownloadTaskInfo taskInfo) {
        return DownloadFileUtils.getFileFromTask(taskInfo);
    }

    /**
     * Errors from stale or cancelled requests have no task and are dropped here. Others go to
     * ErrorHandler, which moves the task to failedTasks.
     */
    private void onTaskError(DownloadRequest handle, RequestError error) {
        DownloadTaskInfo taskInfo = findTaskByHandle(handle);
        if (taskInfo != null) {
            errorHandler.onTaskFailed(taskInfo, handle, error);
        }
    }

    /**
     * Verification runs on a background thread, and the result is posted back to the main thread.
     * The task stays in activeTasks during this time, so its slot stays occupied until the outcome
     * is known.
     */
    private void onTaskSuccess(final DownloadRequest handle, Object result) {
        final DownloadTaskInfo taskInfo = findTaskByHandle(handle);
        if (taskInfo != null) {
            File targetFile = getTargetFile(taskInfo);
            if (targetFile == null) {
                // Without a target file path the task is only dropped from activeTasks; no
                // listener call and no pumpQueue follow.
                activeTasks.remove(taskInfo);
            } else {
                final File file = targetFile;
                // The server's ETag read from the request, used as the expected hash below.
                final String etag = handle.getString(DownloadRequest.Key.ETAG);

                // 是否需要解压缩
                boolean needUnzip = false;
                if (taskInfo.getInt("unzip") == 1) {
                    needUnzip = true;
                }

                // "sha1" or "md5" selects the hash to compare with the ETag; any other value, or
                // null, skips hash checking.
                final String etagKey = taskInfo.getString("etagkey");
                final boolean needUnzip2 = needUnzip;
                ThreadUtils2.runOnThread(ThreadUtils2.TYPE_BACKGROUND, new Runnable() {
                    @Override
                    public void run() {
                        boolean success = true;
                        Exception error = null;
                        final String filePath = file.getPath();

                        //下载文件不存在
                        if (!file.exists()) {
                            error = new EmptyFileError("downloaded file:" + filePath + "not existed");
                            success = false;
                        } else if (file.length() <= 0) {
                            error = new EmptyFileError("downloaded file:" + filePath + "size is 0");
                            success = false;
                        }

                        if (StringUtils.isEqual(etagKey, "sha1")) {
                            // The hash is checked only when the file exists and is non-empty and
                            // an ETag is present. Comparison ignores case, and a null computed
                            // hash counts as a mismatch.
                            if (success && !StringUtils.isEmpty(etag)) {
                                try {
                                    String sha1 = Sha1Utils.getFileSha1(filePath);
                                    if (!etag.equalsIgnoreCase(sha1)) {
                                        error = new ShaCheckError("check SHA1 Hash failed, size:" + file.length() + " real hash:" + etag + " wrong hash:" + (sha1 == null ? "null" : sha1));
                                        success = false;
                                    }
                                } catch (Exception ioError) {
                                    error = new ShaCheckError("check SHA1 Hash failed: size:" + file.length() + " " + ioError.toString());
                                    success = false;
                                }
                            }
                        } else if (StringUtils.isEqual(etagKey, "md5")) {
                            if (success && !StringUtils.isEmpty(etag)) {
                                try {
                                    String md5 = FileNameHashUtil.getFileMd5(filePath);
                                    if (!etag.equalsIgnoreCase(md5)) {
                                        error = new ShaCheckError("check Md5 Hash failed, size:" + file.length() + " real hash:" + etag + " wrong hash:" + (md5 == null ? "null" : md5));
                                        success = false;
                                    }
                                } catch (Exception ioError) {
                                    error = new ShaCheckError("check Md5 Hash failed: size:" + file.length() + " " + ioError.toString());
                                    success = false;
                                }
                            }
                        }

                        /* 解压缩 */
                        if (success && needUnzip2) {
                            try {
                                // Unzips in place, passing the same path as both source and
                                // destination. An UnzipError marks the attempt as failed so that
                                // ErrorHandler can use retryUnzip.
                                DownloadFileUtils.unzipFile(filePath, filePath);
                            } catch (UnzipError unzipError) {
                                success = false;
                                error = unzipError;
                            }
                        }

                        final boolean finalUnzipSucceed = success;
                        final Exception finalUnzipOrDownloadError = error;
                        ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                            @Override
                            public void run() {
                                if (finalUnzipSucceed) {
                                    // A task cancelled during verification is no longer active, so
                                    // onComplete is not sent for it, but pumpQueue still runs to
                                    // use the freed slot.
                                    if (activeTasks.containsKey(taskInfo)) {
                                            activeTasks.remove(taskInfo);
                                            if (listener != null) {
                                                listener.onComplete(taskInfo);
                                            }
                                    }
                                    pumpQueue();
                                } else {
                                    // 文件校验或解压缩失败
                                    errorHandler.onTaskFailed(taskInfo, handle, finalUnzipOrDownloadError);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onRequestStart(final DownloadRequest request) {
        if (request != null) {
            if (DownloadScheduler.isMainThread()) {
                notifyPaused(request);
            } else {
                ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        notifyPaused(request);
                    }
                });
            }
        }
    }

    private void notifyPaused(DownloadRequest request) {
        DownloadTaskInfo taskInfo = findTaskByHandle(request);
        if (taskInfo != null && listener != null) {
            listener.onPaused(taskInfo);
        }
    }

    /**
     * Runs once per scheduler. It refreshes the network state first, then listens for connectivity
     * changes, each of which goes through the onNetworkChanged debounce.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            refreshNetworkState();
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetworkChanged();
                }
            };
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            AppConfig.getInstance().getContext().registerReceiver(networkReceiver, filter);
        }
    }

    public void onNetworkChanged() {
        // Blocks pumpQueue immediately and restarts a 5000 ms timer on each call. Example: changes
        // at 0 s, 1 s and 2 s leave one run at about 7 s, which clears the flag, refreshes the
        // state and pumps.
        reconnecting = true;
        if (reconnectRunnable != null) {
            ThreadUtils2.cancelDelayed(reconnectRunnable);
        } else {
            reconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    reconnecting = false;
                    refreshNetworkState();
                    pumpQueue();
                }
            };
        }
        ThreadUtils2.runDelayed(ThreadUtils2.TYPE_MAIN, reconnectRunnable, 5000);
    }

    /**
     * Failure pipeline for active tasks. onTaskFailed records the failure and runs diagnostics in
     * the background, handleError picks a retry path or ends the task, and the retry helpers put
     * the task back in pendingTasks through retryTaskNow.
     */
    private class ErrorHandler {

        /**
         * This check and the connect-timeout check look at the exception and its direct cause
         * only, not deeper causes.
         */
        private boolean isEtagError(Exception error) {
            return (error instanceof EtagError) || (error != null && error.getCause() instanceof EtagError);
        }

        private boolean isUnknownHost(Throwable error) {
            // Also treats HttpHostConnectException as unreachable, which sends it to
            // retryOnNetworkError in handleError.
            return error instanceof UnknownHostException || error instanceof HttpHostConnectException;
        }

        private boolean isConnectTimeout(Exception error) {
            return (error instanceof ConnectTimeoutException) || (error != null && error.getCause() instanceof ConnectTimeoutException);
        }

        /**
         * Classifies one error record. It needs a content length, an exception text, a connected
         * network ("netc" = 1) and "wnet" not 1. The exception must be an EtagError, or a
         * ServerError with an HTTP code from 400 to 599, and the content type must be text/html,
         * with or without parameters after a semicolon. An unparsable code stays -1 and does not
         * count.
         */
        private boolean isCaptivePortal(HashMap<String, String> info) {
            boolean result = false;

            if (info == null) return false;

            String contentLength = info.get("contentlength");
            if (contentLength == null || contentLength.length() <= 0) {
                return false;
            }

            String exc = info.get("exc");
            if (exc != null && StringUtils.isEqual("1", info.get("netc")) && !StringUtils.isEqual("1", info.get("wnet")) ) {

                String httpcode = info.get("httpcode");
                String contentType = info.get("contenttype");

                boolean etagError = false;
                if (exc.contains("EtagError")) {
                    etagError = true;
                } else if (exc.contains("com.yy.mobile.http.ServerError")) {
                    int code = -1;
                    try {
                        code = Integer.parseInt(httpcode);
                    } catch (Exception e) {
                    }

                    // 推测有问题
                    if (code >= 400 && code <= 599) {
                        etagError = true;
                    }
                }

                if (etagError) {
                    if (StringUtils.isEqual("text/html", contentType)) {
                        result = true;
                    } else if (contentType != null && contentType.startsWith("text/html;")) {
                        result = true;
                    }
                }
            }

            return result;
        }

        /**
         * Looks for the text "No space left on device" in an IOException, or otherwise in an
         * IOException that is the direct cause.
         */
        private boolean isNoSpaceError(Exception error) {
            if (error instanceof IOException) {
                String msg = error.toString();
                if (msg.contains("No space left on device")) {
                    return true;
                }
            } else {
                Throwable cause = error.getCause();
                if (cause instanceof IOException) {
                    String msg = cause.toString();
                    if (msg.contains("No space left on device")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Out-of-space and unzip failures skip the reachability check in onTaskFailed, so their
         * records never get a "wnet" value.
         */
        private boolean shouldReportError(Exception error) {
            boolean result = true;
            if (isNoSpaceError(error)) {
                result = false;
            } else if (error instanceof UnzipError) {
                result = false;
            }
            return result;
        }

        private boolean isFileNotFound(Throwable error) {
            return error instanceof FileNotFoundException;
        }

        private boolean isIoError(Exception error) {
            return (error instanceof IOException) || (error != null && error.getCause() instanceof IOException);
        }

        /** 根据重试次数计算当前的重试延时 */
        private int computeRetryDelay(DownloadTaskInfo taskInfo, int retryCount) {
            // Backoff by retry count: 0 or less gives 5000 ms, 1 gives 10000, 2 and 3 give 20000,
            // 4 and 5 give 40000, and 6 or more give 180000 with the screen on or 600000 with it
            // off.
            int delay = 0;
            if (retryCount <= 0) {
                delay = 5000;
            } else if (retryCount == 1) {
                delay = 10000;
            } else if (retryCount == 2 || retryCount == 3) {
                delay = 20000;
            } else if (retryCount == 4 || retryCount == 5) {
                delay = 10000 + 30000;
            } else {
                if (DownloadFileUtils.isScreenOn(AppConfig.getInstance().getContext())) {
                    delay = 30000 + 150000;
                } else {
                    delay = 600000;
                }
            }
            return delay;
        }

        private void onTaskFailed(final DownloadTaskInfo taskInfo, final DownloadRequest handle, final Exception error) {
            // Only the request of a currently active task is handled. A cancelled task or a second
            // report for the same attempt just triggers pumpQueue, so a failure is never processed
            // twice.
            if (taskInfo == null || handle == null || !activeTasks.containsKey(taskInfo)) {
                pumpQueue();
                return;
            }

            // Moves the task from active to failed before any async work, which frees its slot and
            // marks the retry as still wanted.
            activeTasks.remove(taskInfo);
            markFailed(taskInfo);
            refreshNetworkState();
            logDownloadError(taskInfo, handle, error);
            final HashMap<String, String> errorinfo = buildErrorInfo(taskInfo, handle, error);
            final File file = getTargetFile(taskInfo);

            // Chooses the background checks: file head and tail hashes for hash mismatches, web
            // reachability when connected and the error is reportable, a recreated directory when
            // the record says it is missing, and a ping for ETag errors.
            final boolean needHashCheck = errorinfo != null && (error instanceof ShaCheckError);
            final boolean needMkdirs = errorinfo != null && file != null && StringUtils.isEqual("1",errorinfo.get("nodir"));
            final boolean needEtagError = isEtagError(error);
            final boolean needNetCheck = (errorinfo != null) && networkConnected && shouldReportError(error);

            // Single-element arrays carry results from the background runnable to the follow-up
            // runnable, since the anonymous classes can only capture final variables.
            final Object[] hash = new Object[2];
            final Object[] wnet = new Object[1];
            final Object[] pnet = new Object[1];
            ThreadUtils2.runAsyncTimed(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {

                @Override
                public void run() {
                    if (needHashCheck) {
                        hash[0] = DownloadFileUtils.readHeadHash(file);
                        hash[1] = DownloadFileUtils.readTailHash(file);
                    }

                    if (needNetCheck) {
                        // Stored inverted: true means the test URL was not reachable, so "wnet" =
                        // 1 later means that the web check failed.
                        wnet[0] = !DownloadFileUtils.checkUrlReachable("http://www.baidu.com");
                    }

                    if (needMkdirs) {
                        // 重建下载目录
                        File ddir = file.getParentFile();
                        if (ddir != null) {
                            if (!ddir.mkdirs()) {
                                if (ddir.getPath() != null) {
                                    Logger2.error(DownloadScheduler.this, "ensureDownloadDir error:" + ddir.getPath());
                                }
                            }
                        }
                    }

                    if (needEtagError) {
                        pnet[0]= NetworkUtils.pingHost("www.baidu.com");
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (needHashCheck) {
                        if (hash[0] instanceof String) {
                            errorinfo.put("fhead", (String) hash[0]);
                        }
                        if (hash[1] instanceof String) {
                            errorinfo.put("ftail", (String) hash[1]);
                        }
                    }

                    if (needNetCheck && wnet[0] instanceof Boolean) {
                        errorinfo.put("wnet", ((Boolean) wnet[0]) ? "1" : "0");
                    }

                    if (needEtagError) {
                        if (pnet[0] instanceof Boolean) {
                            errorinfo.put("pnet", ((Boolean) pnet[0]) ? "1" : "0");
                        }
                    }

                    // Runs only after the diagnostics have been written into the latest error
                    // record, since handleError reads "pnet" and "wnet" back from that record.
                    handleError(taskInfo, handle, error);
                }
            }, true, (needMkdirs) ? 90000: 0);
        }

        /** 未超过最大重试次数时按错误类型重试, 否则结束任务 */
        private void handleError(DownloadTaskInfo taskInfo, DownloadRequest handle, Exception error) {
            // Retries only while "mrtimes" is positive and greater than "crtimes". Example: with
            // mrtimes 3 and crtimes 3, the task goes to checkFinalError; mrtimes 0 never retries.
            int maxRetryTimes = taskInfo.getInt("mrtimes");
            int retryCount = taskInfo.getInt("crtimes");
            if (maxRetryTimes > 0 && maxRetryTimes > retryCount) {
                if (isNoSpaceError(error)) {
                    failOnNoSpace(handle, taskInfo, error);
                } else if (error instanceof UnzipError) {
                    retryUnzip(handle, taskInfo, error);
                } else if (isEtagError(error)) {
                    // ETag mismatch: the partial file is deleted. If the ping did not succeed,
                    // reachability is polled before retrying; if it did, the next IP is tried.
                    deleteFileAndRelease(handle, taskInfo);
                    HashMap<String, String> errorInfo = getLastErrorInfo(taskInfo);
                    if (errorInfo != null && !StringUtils.isEqual("1", errorInfo.get("pnet"))) {
                        retryOnPingCheck(taskInfo, handle, error, 0);
                    } else {
                        retryWithNewIp(taskInfo);
                    }
                } else if (error instanceof ShaCheckError) {
                    // Two hash mismatches in a row, judged by the previous error record, switch to
                    // another IP. A first mismatch retries at once with the same request and the
                    // file removed.
                    deleteFileAndRelease(handle, taskInfo);
                    String lasterror = getLastErrorText(taskInfo);
                    if (!StringUtils.isEmpty(lasterror) && lasterror.contains("ShaCheckError")) {
                        retryWithNewIp(taskInfo);
                    } else {
                        scheduleRetry(taskInfo, handle, true, 0);
                    }
                } else if (error instanceof EmptyFileError) {
                    // A repeated empty-file error retries with a null request, so startTask builds
                    // a new one. A first one reuses the current request.
                    deleteFileAndRelease(handle, taskInfo);
                    String lasterror = getLastErrorText(taskInfo);
                    if (!StringUtils.isEmpty(lasterror) && lasterror.contains("EmptyFileError")) {
                        scheduleRetry(taskInfo, null, true, 0);
                    } else {
                        scheduleRetry(taskInfo, handle, true, 0);
                    }
                } else if (networkConnected && !reconnecting) {
                    if (!isFileNotFound(error) && !isFileNotFound(error.getCause())) {
                        if (!isUnknownHost(error) && !isUnknownHost(error.getCause())) {
                            if (isConnectTimeout(error)) {
                                retryOnConnectTimeout(taskInfo, handle);
                            } else {
                                scheduleRetry(taskInfo, null, false, computeRetryDelay(taskInfo, taskInfo.getInt("crtimes")));
                            }
                        } else {
                            retryOnNetworkError(taskInfo, handle);
                        }
                    } else {
                        retryDefault(handle, taskInfo, error);
                    }
                } else {
                    // Offline or during reconnect the same request is retried after the backoff;
                    // pumpQueue will still hold it until the network is back.
                    scheduleRetry(taskInfo, handle, false, computeRetryDelay(taskInfo, taskInfo.getInt("crtimes")));
                }
                // Fills the slot freed by this failure with another pending task.
                pumpQueue();
            } else {
                checkFinalError(handle, taskInfo, error);
            }
        }

        /**
         * Before the final error, three captive-portal-like records in a row make it fetch the
         * task URL's body and store it as "fhead" in the latest record. finishWithError runs in
         * either case.
         */
        private void checkFinalError(final DownloadRequest handle, final DownloadTaskInfo taskInfo, final Exception error){
            if (taskInfo != null) {
                boolean bCaptivePortal = false;

                Object errorinfoO = taskInfo.getObjectMap().get("errorinfo");
                ArrayList<HashMap<String, String>> errorinfolist = null;
                if (errorinfoO instanceof ArrayList) {
                    errorinfolist = (ArrayList<HashMap<String, String>>) errorinfoO;
                }

                HashMap<String, String> finalErrorInfo = null;
                // Needs at least three records. Because buildErrorInfo keeps at most five, this
                // looks at the three most recent failures.
                if (errorinfolist != null && errorinfolist.size() >= 3) {
                    finalErrorInfo = errorinfolist.get(errorinfolist.size() - 1);
                    if (isCaptivePortal(finalErrorInfo) && isCaptivePortal(errorinfolist.get(errorinfolist.size() - 2)) && isCaptivePortal(errorinfolist.get(errorinfolist.size() - 3))) {
                        bCaptivePortal = true;
                    }
                }



                if (bCaptivePortal) {
                    final String url = taskInfo.getString("url");
                    final Object[] content = new Object[1];

                    final HashMap<String, String> errorMap = finalErrorInfo;
                    ThreadUtils2.runAsyncTimed(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {
                        @Override
                        public void run() {
                            content[0] = DownloadFileUtils.fetchUrlContent(url);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (errorMap != null) {
                                if (content[0] instanceof String) {
                                    errorMap.put("fhead", (String) content[0]);
                                }
                            }
                            finishWithError(handle, taskInfo, error);
                        }
                    }, true, 0);
                } else {
                    finishWithError(handle, taskInfo, error);
                }
            }
        }

        /**
         * Uses the stored IP list. An exhausted list is reset by dropping "lastipindex" and
         * retried without a handle. Otherwise it advances to the next IP, or builds a list if none
         * is stored. Every path waits the backoff delay for the current retry count.
         */
        private void retryWithNewIp(final DownloadTaskInfo taskInfo) {
            final int retryCount = taskInfo.getInt("crtimes");
            final int delay = computeRetryDelay(taskInfo, retryCount);

            if (hasExhaustedIps(taskInfo)) {
                // 重置ip列表
                taskInfo.getObjectMap().remove("lastipindex");
                scheduleRetry(taskInfo, null, false, delay);
            } else {
                DownloadRequest nextHandle = nextIpHandle(taskInfo, true);
                if (nextHandle != null) {
                    scheduleRetry(taskInfo, nextHandle, false, delay);
                } else {
                    final ArrayList<String> ips = new ArrayList<String>();
                    final String host = DownloadFileUtils.getHost(taskInfo.getString("url"));
                    ThreadUtils2.runAsync(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtils.isEmpty(host)) {
                                // In high mode only remote results not already known to the local
                                // lookup are used, so another path is tried; low mode includes the
                                // local ones.
                                boolean includeTg = true;
                                if (sMode == MODE_LOW) {
                                    includeTg = false;
                                }
                                ips.addAll(resolveIpCandidates(host, includeTg));
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (!ips.isEmpty()) {
                                taskInfo.getObjectMap().put("ips", ips);
                                taskInfo.getObjectMap().put("lastipindex", 0);
                                DownloadRequest nextHandle = DownloadRequestFactory.createWithHost(taskInfo, ips.get(0));
                                scheduleRetry(taskInfo, nextHandle, false, delay);
                            } else {
                                scheduleRetry(taskInfo, null, false, delay);
                            }
                        }
                    }, true);
                }
            }
        }

        private void retryOnNetworkError(final DownloadTaskInfo taskInfo, final DownloadRequest handle) {

            // Low mode does no reachability checks and retries with a fresh request after the
            // backoff delay.
            if (sMode == MODE_LOW) {
                int retryCount = taskInfo.getInt("crtimes");
                int delay = computeRetryDelay(taskInfo, retryCount);
                scheduleRetry(taskInfo, null, false, delay);
                return;
            }


            HashMap<String, String> errorInfo = getLastErrorInfo(taskInfo);

            // "wnet" = 1 means the web check failed, so the task waits for reachability; otherwise
            // the host is assumed to be at fault and the next IP is tried.
            if (errorInfo != null && StringUtils.isEqual("1", errorInfo.get("wnet"))) {
                retryOnWifiCheck(taskInfo, handle, 0);
            } else {
                retryWithNewIp(taskInfo);
            }
        }

        /** 每隔一段时间检测主机是否可达, 可达后再重试, 最多检测10次 */
        private void retryOnPingCheck(final DownloadTaskInfo taskInfo, final DownloadRequest handle, final Exception error, final int checkTimes) {
            // After ten failed checks the retry is queued at once without removing the file. A
            // true ping queues it after the backoff delay, and false repeats the check with
            // checkTimes + 1. A non-Boolean result queues nothing, and the task stays in
            // failedTasks.
            if (checkTimes >= 10) {
                retryTaskNow(taskInfo, handle, false);
            } else {
                final Object[] pingResult = new Object[1];
                ThreadUtils2.runAsyncTimed(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {
                    @Override
                    public void run() {
                        pingResult[0] = NetworkUtils.pingHost("www.baidu.com");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (pingResult[0] instanceof Boolean) {
                            if (((Boolean) pingResult[0])) {
                                int delay = computeRetryDelay(taskInfo, taskInfo.getInt("crtimes"));
                                scheduleRetry(taskInfo, handle, false, delay);
                            } else {
                                retryOnPingCheck(taskInfo, handle, error, checkTimes + 1);
                            }
                        }
                    }
                }, true, 60000);
            }
        }

        /**
         * Same ten-check loop as retryOnPingCheck, but it waits for the test URL to become
         * reachable before scheduling the retry with the current request.
         */
        private void retryOnWifiCheck(final DownloadTaskInfo taskInfo, final DownloadRequest handle, final int checkTimes) {
            if (checkTimes >= 10) {
                retryTaskNow(taskInfo, handle, false);
            } else {
                final Object[] steupToKb = new Object[1];
                ThreadUtils2.runAsyncTimed(ThreadUtils2.TYPE_BACKGROUND, null, new Runnable() {
                    @Override
                    public void run() {
                        steupToKb[0] = DownloadFileUtils.checkUrlReachable("http://www.baidu.com");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (steupToKb[0] instanceof Boolean) {

                            if (((Boolean) steupToKb[0])) {
                                int retryCount = taskInfo.getInt("crtimes");
                                int delay = computeRetryDelay(taskInfo, retryCount);
                                scheduleRetry(taskInfo, handle, false, delay);
                            } else {
                                retryOnWifiCheck(taskInfo, handle, checkTimes + 1);
                            }
                        }
                    }
                }, true, 60000);
            }
        }

        /**
         * Reuses the current request after the backoff delay, without removing the file.
         */
        private void retryDefault(DownloadRequest handle, DownloadTaskInfo taskInfo, Exception error) {
            int retryCount = taskInfo.getInt("crtimes");
            int delay = computeRetryDelay(taskInfo, retryCount);
            scheduleRetry(taskInfo, handle, false, delay);
        }

        private void retryOnConnectTimeout(DownloadTaskInfo taskInfo, DownloadRequest handle) {

            // A connect timeout directly after an earlier "Connect to" timeout moves on to the
            // next IP; otherwise a fresh request is retried after the backoff delay.
            String lasterror = getLastErrorText(taskInfo);
            if (StringUtils.isEmpty(lasterror) || !lasterror.contains("org.apache.http.conn.ConnectTimeoutException: Connect to")) {
                int retryCount = taskInfo.getInt("crtimes");
                int delay = computeRetryDelay(taskInfo, retryCount);
                scheduleRetry(taskInfo, null, false, delay);
            } else {
                retryWithNewIp(taskInfo);
            }
        }

        /**
         * Deletes the file, releases the request and clears the task from all collections before
         * pumping and reporting, so the listener sees a task the scheduler no longer tracks.
         */
        private void finishWithError(DownloadRequest handle, DownloadTaskInfo taskInfo, Exception error) {
            if (taskInfo != null) {
                deleteFileAndRelease(handle, taskInfo);
                removeTask(taskInfo);
                pumpQueue();
                if (listener != null) {
                    listener.onError(taskInfo, error);
                }
            }
        }

        /**
         * A delay of 0 or less retries at once. retryTaskNow then removes the task from
         * failedTasks, so the check below fails and nothing more is scheduled. Otherwise the retry
         * is posted after the delay and is dropped if the task was cancelled in the meantime.
         */
        private void scheduleRetry(final DownloadTaskInfo taskInfo, final DownloadRequest handle, final boolean removeFile, long delay) {
            if (delay <= 0) {
                retryTaskNow(taskInfo, handle, removeFile);
            }
            if (failedTasks.contains(taskInfo)) {
                ThreadUtils2.runDelayed(ThreadUtils2.TYPE_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        retryTaskNow(taskInfo, handle, removeFile);
                    }
                }, delay);
                pumpQueue();
            }
        }

        /**
         * Releasing the request after a delete means a reused handle must be able to start again
         * after release.
         */
        private void deleteFileAndRelease(DownloadRequest handle, DownloadTaskInfo taskInfo) {
            File file = getTargetFile(taskInfo);
            if (file != null && file.exists()) {
                file.delete();
            }

            if (handle != null) {
                handle.release();
            }
        }

        /**
         * With an ETag and a file path, unzipping is retried in place after the backoff delay.
         * Success completes the task from failedTasks. Failure, or no ETag or path, deletes the
         * file and queues an immediate retry with the same request.
         */
        private void retryUnzip(final DownloadRequest handle, final DownloadTaskInfo taskInfo, Exception error) {
            final int retryCount = taskInfo.getInt("crtimes");
            String etag = (handle != null) ? handle.getString(DownloadRequest.Key.ETAG) : null;
            final File file = DownloadFileUtils.getFileFromTask(taskInfo);
            if (file != null && !StringUtils.isEmpty(etag)) {
                final String filePath = file.getPath();
                ThreadUtils2.runDelayed(ThreadUtils2.TYPE_BACKGROUND, new Runnable() {
                    @Override
                    public void run() {
                        boolean unzipSuccess = false;
                        try {
                            DownloadFileUtils.unzipFile(filePath, filePath);
                            unzipSuccess = true;
                        } catch (UnzipError unzipError) {
                            unzipSuccess = false;
                        }

                        final boolean finalUnzipSucceed = unzipSuccess;

                        ThreadUtils2.runOnThread(ThreadUtils2.TYPE_MAIN, new Runnable() {
                            @Override
                            public void run() {
                                if (finalUnzipSucceed) {
                                    // The membership check keeps a task cancelled during the delay
                                    // from being reported complete.
                                    if (failedTasks.contains(taskInfo)) {
                                        failedTasks.remove(taskInfo);
                                        if (listener != null) {
                                            listener.onComplete(taskInfo);
                                        }
                                    }
                                    pumpQueue();
                                } else {
                                    // 删除未解压成功的文件
                                    deleteFileAndRelease(handle, taskInfo);
                                    scheduleRetry(taskInfo, handle, true, 0);
                                }
                            }
                        });
                    }
                }, computeRetryDelay(taskInfo, retryCount));
            } else {
                deleteFileAndRelease(handle, taskInfo);
                scheduleRetry(taskInfo, handle, true, 0);
            }
        }

        /**
         * Acts only while the task is still in failedTasks. It notifies onRetry, then puts the
         * task at the head of the queue so retries run before new tasks.
         */
        private void retryTaskNow(DownloadTaskInfo taskInfo, DownloadRequest handle, boolean removeFile) {
            if (taskInfo != null && failedTasks.contains(taskInfo)) {
                failedTasks.remove(taskInfo);
                if (listener != null) {
                    listener.onRetry(taskInfo, removeFile);
                }
                addPending(taskInfo, handle, 0);
                pumpQueue();
            }
        }

        /**
         * Appends one record per failure to the task's "errorinfo" list, keeping at most five, and
         * returns it so that onTaskFailed can add diagnostics. Returns null only when the task or
         * the request is null.
         */
        private HashMap<String, String> buildErrorInfo(DownloadTaskInfo taskInfo, DownloadRequest handle, Exception error) {
            HashMap<String, String> errorDic = null;
            if (taskInfo != null && handle != null) {
                errorDic = new HashMap<String, String>();
                ArrayList<HashMap<String, String>> errorinfoList = null;

                Object errorinfoO = taskInfo.getObjectMap().get("errorinfo");
                if (errorinfoO instanceof ArrayList) {
                    errorinfoList = (ArrayList<HashMap<String, String>>)errorinfoO;
                    // A full list drops its oldest record before the new one is added. Example:
                    // records 1 to 5 become 2 to 6.
                    if (errorinfoList.size() == 5) {
                        errorinfoList.remove(0);
                    }
                } else {
                    int capacity  = 5;
                    errorinfoList = new ArrayList<HashMap<String, String>>(capacity);
                    taskInfo.getObjectMap().put("errorinfo", errorinfoList);
                }


                if (error != null) {
                    // Limits the exception text to its first 250 characters.
                    if (error.toString().length() > 250) {
                        errorDic.put("exc", error.toString().substring(0, 250));
                    } else {
                        errorDic.put("exc", error.toString());
                    }
                }

                if (isNoSpaceError(error)) {
                    // An out-of-space failure is stored with only its exception text, without
                    // file, HTTP or network fields.
                    errorinfoList.add(errorDic);
                } else {
                    if (error instanceof UnzipError || error instanceof ShaCheckError || isIoError(error)) {
                        File file = getTargetFile(taskInfo);
                        if (file != null && file.exists()) {
                            errorDic.put("filesize", String.valueOf(file.length()));
                        }
                    }

                    File localFile = getTargetFile(taskInfo);
                    if (localFile != null) {
                        File dir = localFile.getParentFile();
                        if (dir == null || !dir.exists() || !dir.isDirectory()) {
                            errorDic.put("nodir", String.valueOf("1"));
                        }

                        errorDic.put("name", localFile.getName());
                    }

                    errorDic.put("useuptime", String.valueOf(handle.getLong(DownloadRequest.Key.DURATION)));
                    errorDic.put("cthreaduptime", String.valueOf(handle.getLong(DownloadRequest.Key.THREAD_DURATION)));
                    int httpcode = handle.getInt(DownloadRequest.Key.HTTP_CODE);
                    // Response headers are recorded only when the request reports an HTTP code
                    // other than -1.
                    if (httpcode != -1) {
                        errorDic.put("httpcode", String.valueOf(httpcode));
                        errorDic.put("etag", String.valueOf(handle.getString(DownloadRequest.Key.ETAG)));
                        errorDic.put("contentlength", String.valueOf(handle.getString(DownloadRequest.Key.CONTENT_LENGTH)));
                        errorDic.put("contentlocation", String.valueOf(handle.getString(DownloadRequest.Key.CONTENT_LOCATION)));
                        errorDic.put("contenttype", String.valueOf(handle.getString(DownloadRequest.Key.CONTENT_TYPE)));
                        errorDic.put("location", String.valueOf(handle.getString(DownloadRequest.Key.LOCATION)));
                        errorDic.put("dsize", String.valueOf(handle.getString(DownloadRequest.Key.PROGRESS)));
                    }

                    if (handle.getString(DownloadRequest.Key.IO_ERROR_INFO) != null) {
                        errorDic.put("spaceinfo", String.valueOf(handle.getString(DownloadRequest.Key.IO_ERROR_INFO)));
                    }

                    int renameerror = handle.getInt(DownloadRequest.Key.RENAME_FAILED);
                    if (renameerror == 1) {
                        errorDic.put("renameerror", String.valueOf(renameerror));
                        errorDic.put("notempfile", String.valueOf(handle.getInt(DownloadRequest.Key.TEMP_FILE_MISSING)));
                        errorDic.put("tempfilesize", String.valueOf(handle.getLong(DownloadRequest.Key.TEMP_FILE_LENGTH)));
                    }

                    // "net" and "netc" come from the refresh done at the start of onTaskFailed;
                    // isCaptivePortal requires "netc" = 1.
                    errorDic.put("url", handle.getString(DownloadRequest.Key.URL_HOST));
                    errorDic.put("net", String.valueOf(networkType));
                    errorDic.put("netc", networkConnected ? "1" : "0");

                    errorinfoList.add(errorDic);
                }
            }
            return errorDic;
        }

        /**
         * Writes one error log line with the URL and exception. It adds the file size and write or
         * directory problems when the file exists, or a note about a missing parent directory when
         * it does not.
         */
        private void logDownloadError(DownloadTaskInfo taskInfo, DownloadRequest handle, Exception error) {
            File file = getTargetFile(taskInfo);
            if (error != null && file != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("[download] url:");
                builder.append(taskInfo.getString("url"));
                builder.append(" error:");
                builder.append(error.toString());
                builder.append(" context info:[");

                if (file.exists()) {
                    builder.append(" filesize:");
                    builder.append(String.valueOf(file.length()));

                    if (!file.canWrite()) {
                        builder.append(" file can not write");
                    }

                    if (file.isDirectory()) {
                        builder.append(" file is dir");
                    }
                } else {

                    File dir = file.getParentFile();

                    if (dir == null || !dir.exists() || !dir.isDirectory()) {
                        String parentPath = "";
                        if (dir != null) {
                            parentPath = dir.getPath();
                        }
                        builder.append(" parent dir:");
                        builder.append(parentPath);
                        builder.append(" not Existed");
                    }
                }

                builder.append("]");

                Logger2.error(this, builder.toString());
            }
        }

        /**
         * Reads the second-to-last record, because the last one is the failure being handled now;
         * handleError uses it to spot the same error twice in a row.
         */
        private String getLastErrorText(DownloadTaskInfo taskInfo) {
            String result = null;

            Object errorinfoO = taskInfo.getObjectMap().get("errorinfo");
            ArrayList<HashMap<String, String>> errorinfolist = null;
            if (errorinfoO instanceof ArrayList) {
                errorinfolist = (ArrayList<HashMap<String, String>>) errorinfoO;
            }

            if (errorinfolist != null && errorinfolist.size() >= 2) {
                HashMap<String, String> errorDic = errorinfolist.get(errorinfolist.size() - 2);
                result = errorDic.get("exc");
            }

            return result;
        }

        /**
         * Returns the newest record, which is the current failure's entry after onTaskFailed added
         * its diagnostics, or null if there is no history.
         */
        private HashMap<String, String> getLastErrorInfo(DownloadTaskInfo taskInfo) {
            HashMap<String, String> result = null;

            Object errorinfoO = taskInfo.getObjectMap().get("errorinfo");
            ArrayList<HashMap<String, String>> errorinfolist = null;
            if (errorinfoO instanceof ArrayList) {
                errorinfolist = (ArrayList<HashMap<String, String>>) errorinfoO;
            }

            if (errorinfolist != null && errorinfolist.size() >= 1) {
                HashMap<String, String> errorDic = errorinfolist.get(errorinfolist.size() - 1);
                result = errorDic;
            }

            return result;
        }

        /**
         * Out of space ends the task at once, through the same path as an exhausted retry budget
         * but without the captive-portal check.
         */
        private void failOnNoSpace(DownloadRequest handle, DownloadTaskInfo taskInfo, Exception error) {
            finishWithError(handle, taskInfo, error);
        }
    }
}
