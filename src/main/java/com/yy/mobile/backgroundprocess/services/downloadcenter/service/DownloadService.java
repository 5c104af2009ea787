/*
 * Receives Handler messages for the download center and routes each one through a chain of
 * DownloadHandler objects. The same chain receives the task events that DownloadTaskManager
 * reports back, because this service registers itself as that manager's listener. The chain is
 * built once in the constructor, with the plugin processor first and the general task processor
 * second. Every dispatch walks it in that order and stops at the first handler that returns true.
 * Error and completion states, and some retries, are also reported as statistics when the host's
 * switch is on.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.yy.mobile.backgroundprocess.AppContextHolder;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.ServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadEventListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadTaskManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadProcessorListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadTaskProcessor;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin.PluginDownloadProcessor;
import com.yy.mobile.util.log.Logger2;

import java.util.LinkedList;

public class DownloadService extends AbstractBackgroundService implements DownloadEventListener, DownloadProcessorListener {

    private static final String LOG_TAG = "bgprocess:DownloadService";
    private DownloadTaskManager taskManager;
    /**
     * Order matters here: each dispatch loop stops at the first handler that returns true, so
     * earlier handlers always get the first chance to consume a message or event.
     */
    private final LinkedList<DownloadHandler> handlers = new LinkedList<DownloadHandler>();

    public DownloadService(int serviceId, ServiceHost serviceHost) {
        super(serviceId, serviceHost);

        // The manager must exist before registerHandlers runs, because both processors receive it
        // in their constructors. Swapping these two lines would hand them a null manager.
        taskManager = new DownloadTaskManager(serviceHost, this);
        registerHandlers();
        // At construction, each handler in turn is asked to stopAll until one of them reports that
        // it handled the request.
        for (DownloadHandler handler : handlers) {
            if (handler.stopAll()) {
                break;
            }
        }
    }

    private void registerHandlers() {
        handlers.add(new PluginDownloadProcessor(taskManager, this));
        handlers.add(new DownloadTaskProcessor(taskManager, this));
    }

    @Override
    public void handleRegistration(Message msg) {
        // A null message is ignored entirely.
        if (msg != null) {
            int what = msg.what;
            if (!Logger2.isDebugDisabled()) {
                Logger2.debug(LOG_TAG, "handleMessage:" + what + " data:" + msg.getData());
            }
            // For each of the four task messages, the task is rebuilt from the message Bundle and
            // offered to the handlers. If a handler consumes it, the method returns. Otherwise
            // control falls through to the tail below, where the message is offered again through
            // handleMessage.
            if (what == DownloadConstants.MessageCodes.MSG_START_TASK) {
                DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
                for (DownloadHandler handler : handlers) {
                    if (handler.startTask(taskInfo)) {
                        return;
                    }
                }
            } else if (what == DownloadConstants.MessageCodes.MSG_STOP_TASK) {
                DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
                for (DownloadHandler handler : handlers) {
                    if (handler.pauseTask(taskInfo)) {
                        return;
                    }
                }
            } else if (what == DownloadConstants.MessageCodes.MSG_STATE_CHANGED) {
                DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
                for (DownloadHandler handler : handlers) {
                    // An arg1 of 1 passes paused as true; any other value, including 0, passes
                    // false.
                    if (handler.setTaskPaused(taskInfo, msg.arg1 == 1)) {
                        return;
                    }
                }
            } else if (what == DownloadConstants.MessageCodes.MSG_DELETE_TASK) {
                DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
                for (DownloadHandler handler : handlers) {
                    if (handler.cancelTask(taskInfo)) {
                        return;
                    }
                }
            }
            // 未被上面的处理者消费的消息继续向下分发
            if (what == DownloadConstants.MessageCodes.MSG_SERVICE_COMMAND) {
                // Service commands and service state messages skip the handler chain and go
                // straight to the base class.
                super.handleRegistration(msg);
            } else if (what == DownloadConstants.MessageCodes.MSG_SERVICE_STATE) {
                super.handleRegistration(msg);
            } else {
                // unhandled msg:
                for (DownloadHandler handler : handlers) {
                    if (handler.handleMessage(msg)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTaskStateChanged(DownloadTaskInfo task, int oldState) {
        // A task with no stored state is treated as state 1.
        int state = task.getIntOrDefault("state", 1);
        // Statistics are sent only when the inherited host is present and its switch is on. State
        // 4 produces an error report, state 5 produces a success report, and both use group "2".
        if (host != null && host.isDcSwitchOn()) {
            if (state == 4) {
                DownloadStatsHelper.addDownloadErrorStats(AppContextHolder.getApplicationContext(), task, host.getUid(),
                        "2");
            } else if (state == 5) {
                DownloadStatsHelper.addDownloadSuccessStats(AppContextHolder.getApplicationContext(), task, host.getUid(),
                        "2");
            }
        }
        for (DownloadHandler handler : handlers) {
            if (handler.onStateChanged(task, oldState)) {
                break;
            }
        }
    }

    @Override
    public void onTaskRemoved(DownloadTaskInfo task) {
        for (DownloadHandler handler : handlers) {
            if (handler.onTaskStarted(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskRetry(DownloadTaskInfo task) {
        if (host != null && task != null && host.isDcSwitchOn()) {
            // The "datacollected" flag limits the error report to once per task. A missing value
            // or a Boolean false counts as not yet collected; any other non-null value counts as
            // collected. For example, with crtimes 5, mrtimes 12 and no flag, a report is sent and
            // the flag becomes true, so later retries skip it.
            Object result = task.getObjectMap().get("datacollected");
            boolean notCollected = result == null || result instanceof Boolean && !(Boolean) result;
            if (notCollected && task.getInt("mrtimes") > 10
                    && task.getInt("crtimes") == 5) {
                DownloadStatsHelper.addDownloadErrorStats(AppContextHolder.getApplicationContext(), task, host.getUid(),
                        "2");
                task.getObjectMap().put("datacollected", true);
            }
        }

        for (DownloadHandler handler : handlers) {
            if (handler.onTaskChecked(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTaskInfo task) {
        for (DownloadHandler handler : handlers) {
            if (handler.onTaskFailed(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskProgress(DownloadTaskInfo task, long oldProgress) {
        for (DownloadHandler handler : handlers) {
            if (handler.onTaskProgress(task, oldProgress)) {
                break;
            }
        }
    }

    @Override
    public void broadcast(Message msg) {
        super.broadcast(msg);
    }

    @Override
    public void onIntent(Intent intent) {
        if (intent != null) {
            // 网络切换
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                taskManager.onNetworkChanged();
            }
        }
    }
}
